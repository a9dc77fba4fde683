// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (host class; not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** The client's copy of a dimension (isClientSide true). */
public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, true);
        this.server = null;
    }

    /** The client's view of the integrated server's level: its blocks and entities, its time. */
    public ClientLevel(Level server) {
        super(server.m_46472_(), server.m_6042_(), true, server);
        this.server = server;
        sync();
    }

    /** Takes the server level's clock (each client tick). */
    public void sync() {
        if (server == null) return;
        this.gameTime = server.m_46467_();
        this.dayTime = server.m_46468_();
    }

    /** Every entity to draw this frame. */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }
}
