// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.UniformGenerator (host class; not the real game).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

// Evenly between min and max; whole numbers are drawn from min..max inclusive.
public class UniformGenerator implements NumberProvider {
    private final float min;
    private final float max;

    public UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float sample(RandomSource random) {
        return min + random.m_188501_() * (max - min);
    }

    @Override
    public int sampleInt(RandomSource random) {
        int lo = Math.round(min), hi = Math.round(max);
        return hi <= lo ? lo : lo + random.m_188503_(hi - lo + 1);
    }

    @Override
    public String toString() {
        return min + ".." + max;
    }
}
