// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractSkeleton (host class; not the real game).
package net.minecraft.world.entity.monster;

public class AbstractSkeleton {
}
