// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy (host class; not the real game).
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
