// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (host class; not the real game).
package net.minecraft.world.level.block.state;

public class BlockState {
}
