// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem (host class; not the real game).
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
