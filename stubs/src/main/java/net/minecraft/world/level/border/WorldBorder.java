// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder (host class; not the real game).
package net.minecraft.world.level.border;

public class WorldBorder {
}
