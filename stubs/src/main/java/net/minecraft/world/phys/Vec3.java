// Stand-in for Minecraft's net.minecraft.world.phys.Vec3 (host class; not the real game).
package net.minecraft.world.phys;

public class Vec3 {
}
