// Stand-in for Minecraft's net.minecraft.network.PacketListener (host class; not the real game).
package net.minecraft.network;

public interface PacketListener {
}
