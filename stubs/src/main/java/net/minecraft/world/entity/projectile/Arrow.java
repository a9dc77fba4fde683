// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow (host class; not the real game).
package net.minecraft.world.entity.projectile;

public class Arrow {
}
