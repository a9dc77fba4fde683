// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (host class; not the real game).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// A 16-wide column of the level; the blocks themselves live in the level's map.
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public Level m_62953_() {
        return level;
    }

    public BlockState m_8055_(BlockPos p) {
        return level.m_8055_(p);
    }
}
