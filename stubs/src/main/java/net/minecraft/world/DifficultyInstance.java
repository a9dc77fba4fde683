// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (host class; not the real game).
package net.minecraft.world;

public class DifficultyInstance {
}
