// Stand-in for Minecraft's net.minecraft.world.phys.AABB (host class; not the real game).
package net.minecraft.world.phys;

public class AABB {
}
