// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer (host class; not the real game).
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

// One weighted choice of a loot pool and the stacks it gives.
public abstract class LootPoolEntryContainer {
    private final int weight;
    private final List<LootItemFunction> functions;

    protected LootPoolEntryContainer(int weight, List<LootItemFunction> functions) {
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public int weight() {
        return weight;
    }

    protected abstract void create(List<ItemStack> out, RandomSource random);

    /**
     * Entries in this stub have no conditions, so every pick gives its stacks; in the game an
     * entry's conditions can make it give nothing.
     */
    public List<ItemStack> produce(RandomSource random) {
        List<ItemStack> raw = new ArrayList<>();
        create(raw, random);
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : raw) {
            for (LootItemFunction f : functions) s = f.apply(s, random);
            if (!s.m_41619_()) out.add(s);
        }
        return out;
    }

    public abstract static class Builder {
        protected int weight = 1;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public Builder m_79707_(int w) {
            weight = w;
            return this;
        }

        public Builder m_79078_(LootItemFunction.Builder f) {
            functions.add(f.m_7453_());
            return this;
        }

        public abstract LootPoolEntryContainer m_7512_();
    }
}
