// Stand-in for Minecraft's net.minecraft.world.entity.ambient.Bat (host class; not the real game).
package net.minecraft.world.entity.ambient;

public class Bat {
}
