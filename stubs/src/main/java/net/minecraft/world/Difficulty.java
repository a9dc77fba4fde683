// Stand-in for Minecraft's net.minecraft.world.Difficulty (host class; not the real game).
package net.minecraft.world;

public class Difficulty {
}
