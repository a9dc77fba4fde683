// Stand-in for Minecraft's net.minecraft.core.BlockPos (host class; not the real game).
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}
