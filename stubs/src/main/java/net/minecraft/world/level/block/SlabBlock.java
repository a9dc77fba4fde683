// Stand-in for Minecraft's net.minecraft.world.level.block.SlabBlock (host class; not the real game).
package net.minecraft.world.level.block;

public class SlabBlock {
}
