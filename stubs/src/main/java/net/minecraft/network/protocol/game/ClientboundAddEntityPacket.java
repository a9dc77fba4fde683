// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket (host class; not the real game).
package net.minecraft.network.protocol.game;

public class ClientboundAddEntityPacket {
}
