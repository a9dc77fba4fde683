// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem (host class; not the real game).
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

// An entry that gives one stack of an item.
public class LootItem extends LootPoolEntryContainer {
    private final ItemLike item;

    private LootItem(ItemLike item, int weight, List<LootItemFunction> functions) {
        super(weight, functions);
        this.item = item;
    }

    public static LootPoolEntryContainer.Builder m_79579_(ItemLike item) {
        return new LootPoolEntryContainer.Builder() {
            @Override
            public LootPoolEntryContainer m_7512_() {
                return new LootItem(item, weight, functions);
            }
        };
    }

    @Override
    protected void create(List<ItemStack> out, RandomSource random) {
        out.add(new ItemStack(item));
    }
}
