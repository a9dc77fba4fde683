// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource (host class; not the real game).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

// Hands out the level's chunks. The whole level counts as loaded, so every chunk is there.
public class ChunkSource {
    protected final Level level;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk m_7131_(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), p -> new LevelChunk(level, p));
    }

    public boolean m_5563_(int x, int z) {
        return true;
    }
}
