// Stand-in for Minecraft's net.minecraft.world.item.Rarity (host class; not the real game).
package net.minecraft.world.item;

public class Rarity {
}
