// Stand-in for Minecraft's net.minecraft.world.phys.EntityHitResult (host class; not the real game).
package net.minecraft.world.phys;

public class EntityHitResult {
}
