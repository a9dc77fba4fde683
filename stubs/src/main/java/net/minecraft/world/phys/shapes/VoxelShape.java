// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (host class; not the real game).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
