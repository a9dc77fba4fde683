// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper (host class; not the real game).
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
