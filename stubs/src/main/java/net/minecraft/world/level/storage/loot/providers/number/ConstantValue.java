// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.ConstantValue (host class; not the real game).
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}
