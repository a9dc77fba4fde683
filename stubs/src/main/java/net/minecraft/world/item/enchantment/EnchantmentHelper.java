// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper (host class; not the real game).
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// Enchantments are read from the stack's "Enchantments" list ({id:"minecraft:looting", lvl:3}).
public class EnchantmentHelper {
    public static int levelOf(String id, ItemStack stack) {
        if (stack.m_41619_() || stack.m_41783_() == null) return 0;
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            if (id.equals(e.m_128461_("id"))) return Math.max(0, Math.min(255, e.m_128451_("lvl")));
        }
        return 0;
    }

    // Looting level of the main-hand item.
    public static int m_44930_(LivingEntity entity) {
        return levelOf("minecraft:looting", entity.m_21205_());
    }
}
