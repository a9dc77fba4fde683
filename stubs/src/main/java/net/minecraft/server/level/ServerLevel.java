// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (host class; not the real game).
package net.minecraft.server.level;

public class ServerLevel {
}
