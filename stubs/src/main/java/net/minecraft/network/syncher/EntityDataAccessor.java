// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor (host class; not the real game).
package net.minecraft.network.syncher;

/** A synched field's id (unique within an entity's class hierarchy) and kind. */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int m_135015_() {
        return this.id;
    }

    public EntityDataSerializer<T> m_135016_() {
        return this.serializer;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof EntityDataAccessor<?> a && this.id == a.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return "<entity data: " + this.id + ">";
    }
}
