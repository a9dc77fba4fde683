// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool (host class; not the real game).
package net.minecraft.world.level.storage.loot;

public class LootPool {
}
