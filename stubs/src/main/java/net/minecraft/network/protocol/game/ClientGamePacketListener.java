// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (host class; not the real game).
package net.minecraft.network.protocol.game;

public class ClientGamePacketListener {
}
