// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.ConstantValue (host class; not the real game).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public class ConstantValue implements NumberProvider {
    private final float value;

    public ConstantValue(float value) {
        this.value = value;
    }

    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float sample(RandomSource random) {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
