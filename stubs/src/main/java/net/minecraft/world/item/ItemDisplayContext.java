// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (host class; not the real game).
package net.minecraft.world.item;

public class ItemDisplayContext {
}
