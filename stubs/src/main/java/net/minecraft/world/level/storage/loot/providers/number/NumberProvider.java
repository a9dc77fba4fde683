// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProvider (host class; not the real game).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

// A number drawn for a loot roll.
public interface NumberProvider {
    float sample(RandomSource random);

    default int sampleInt(RandomSource random) {
        return Math.round(sample(random));
    }
}
