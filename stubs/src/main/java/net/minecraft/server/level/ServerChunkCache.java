// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (host class; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

// The server level's chunks; the whole level counts as loaded.
public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    public ServerLevel m_7653_() {
        return (ServerLevel) level;
    }
}
