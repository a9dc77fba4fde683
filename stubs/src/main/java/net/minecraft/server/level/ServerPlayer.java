// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (host class; not the real game).
package net.minecraft.server.level;

public class ServerPlayer {
}
