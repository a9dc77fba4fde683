// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (host class; not the real game).
package net.minecraft.network.syncher;

/** The kind of value a synched field holds (values here are kept as objects, not encoded). */
public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    static <T> EntityDataSerializer<T> simple(String name) {
        return new EntityDataSerializer<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
