// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (host class; not the real game).
package net.minecraft.server;

public class MinecraftServer {
}
