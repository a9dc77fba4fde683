// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetItemCountFunction (host class; not the real game).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

// Sets the stack size to a drawn number.
public class SetItemCountFunction implements LootItemFunction {
    private final NumberProvider count;

    private SetItemCountFunction(NumberProvider count) {
        this.count = count;
    }

    public static LootItemFunction.Builder m_165412_(NumberProvider count) {
        return () -> new SetItemCountFunction(count);
    }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        stack.m_41764_(count.sampleInt(random));
        return stack;
    }
}
