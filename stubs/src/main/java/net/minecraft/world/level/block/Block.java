// Stand-in for Minecraft's net.minecraft.world.level.block.Block (host class; not the real game).
package net.minecraft.world.level.block;

public class Block {
}
