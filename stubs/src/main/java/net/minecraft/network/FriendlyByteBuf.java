// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (host class; not the real game).
package net.minecraft.network;

public class FriendlyByteBuf {
}
