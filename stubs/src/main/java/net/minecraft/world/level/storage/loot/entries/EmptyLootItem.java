// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.EmptyLootItem (host class; not the real game).
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

// An entry that gives nothing.
public class EmptyLootItem extends LootPoolEntryContainer {
    private EmptyLootItem(int weight, List<LootItemFunction> functions) {
        super(weight, functions);
    }

    public static LootPoolEntryContainer.Builder m_79533_() {
        return new LootPoolEntryContainer.Builder() {
            @Override
            public LootPoolEntryContainer m_7512_() {
                return new EmptyLootItem(weight, functions);
            }
        };
    }

    @Override
    protected void create(List<ItemStack> out, RandomSource random) {
    }
}
