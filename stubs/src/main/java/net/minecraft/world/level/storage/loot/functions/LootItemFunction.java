// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunction (host class; not the real game).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

// Changes a stack a loot entry produced.
public interface LootItemFunction {
    ItemStack apply(ItemStack stack, RandomSource random);

    interface Builder {
        LootItemFunction m_7453_();
    }
}
