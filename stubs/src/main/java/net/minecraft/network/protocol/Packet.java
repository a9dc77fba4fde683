// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (host class; not the real game).
package net.minecraft.network.protocol;

public class Packet<T> {
}
