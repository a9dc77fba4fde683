// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow (host class; not the real game).
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
    public static class Pickup {
    }
}
