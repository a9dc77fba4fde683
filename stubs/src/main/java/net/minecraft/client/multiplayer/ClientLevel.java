// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (host class; not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** The client's copy of a dimension (isClientSide true). */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, true);
    }

    /** Every entity to draw this frame. */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }
}
