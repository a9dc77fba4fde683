// Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock (host class; not the real game).
package net.minecraft.world.level.block;

public class LeavesBlock {
}
