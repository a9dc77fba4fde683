// Stand-in for Minecraft's net.minecraft.core.particles.ItemParticleOption (host class; not the real game).
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack.m_41777_();
    }

    public ItemStack m_123718_() {
        return stack;
    }

    @Override
    public ParticleType<ItemParticleOption> m_6012_() {
        return type;
    }

    /**
     * Joins the type with the stack's toString, while the game writes the item id and its tag.
     */
    @Override
    public String m_5942_() {
        return type + " " + stack;
    }

    @Override
    public String toString() {
        return m_5942_();
    }
}
