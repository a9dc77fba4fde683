// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (host class; not the real game).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Packed light at a position: block light in the low half, sky light in the high half. */
    public static int m_109541_(Level level, BlockPos pos) {
        int light = level.m_46803_(pos);
        return light << 20 | light << 4;
    }
}
