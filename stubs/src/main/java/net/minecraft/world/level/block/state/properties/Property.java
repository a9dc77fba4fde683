// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (host class; not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

// A named block-state property with its finite list of values.
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> m_61709_() {
        return clazz;
    }

    public abstract List<T> m_6908_();

    public String m_6940_(T value) {
        return String.valueOf(value).toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return name;
    }
}
