// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.EmptyLootItem (host class; not the real game).
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem {
}
