// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (host class; not the real game).
package net.minecraft.world;

// How hard a place is right now: the world difficulty raised by how long the world has run, how long
// players stayed in that chunk and the moon.
public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.effective = base == Difficulty.PEACEFUL ? 0.0F : compute(base, dayTime, inhabitedTime, moonBrightness);
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static float compute(Difficulty d, long dayTime, long inhabited, float moon) {
        boolean hard = d == Difficulty.HARD;
        float world = clamp((dayTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        float local = clamp(inhabited / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        local += clamp(moon * 0.25F, 0.0F, world);
        if (d == Difficulty.EASY) local *= 0.5F;
        return d.m_19028_() * (0.75F + world + local);
    }

    public Difficulty m_19048_() {
        return base;
    }

    public float m_19056_() {
        return effective;
    }

    public boolean m_19049_(float than) {
        return effective > than;
    }

    public float m_19057_() {
        if (effective < 2.0F) return 0.0F;
        return effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F;
    }
}
