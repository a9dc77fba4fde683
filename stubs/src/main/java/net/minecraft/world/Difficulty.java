// Stand-in for Minecraft's net.minecraft.world.Difficulty (host class; not the real game).
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int m_19028_() {
        return ordinal();
    }

    public String m_19036_() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Difficulty m_19029_(int id) {
        return values()[Math.floorMod(id, 4)];
    }

    // By key ("peaceful", "easy", ...); null when unknown.
    public static Difficulty m_19031_(String key) {
        for (Difficulty d : values()) if (d.m_19036_().equals(key)) return d;
        return null;
    }
}
