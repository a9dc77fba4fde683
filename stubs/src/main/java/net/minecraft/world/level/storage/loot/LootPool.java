// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool (host class; not the real game).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

// A named pool: a number of rolls, each picking one entry by weight.
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(String name, NumberProvider rolls, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public List<LootPoolEntryContainer> entries() {
        return entries;
    }

    public void roll(List<ItemStack> out, RandomSource random) {
        // Only the base rolls are drawn and entry weights are fixed. The game also checks the
        // pool's conditions, adds bonus rolls scaled by luck and adjusts each entry's weight by
        // its quality and luck.
        int n = rolls.sampleInt(random);
        int total = 0;
        for (LootPoolEntryContainer e : entries) total += Math.max(0, e.weight());
        for (int i = 0; i < n && total > 0; i++) {
            int pick = random.m_188503_(total);
            for (LootPoolEntryContainer e : entries) {
                pick -= Math.max(0, e.weight());
                if (pick < 0) {
                    out.addAll(e.produce(random));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder name(String n) {
            name = n;
            return this;
        }

        public Builder m_165133_(NumberProvider r) {
            rolls = r;
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(name, rolls, entries);
        }
    }
}
