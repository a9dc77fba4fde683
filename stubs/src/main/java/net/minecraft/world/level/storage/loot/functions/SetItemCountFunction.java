// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetItemCountFunction (host class; not the real game).
package net.minecraft.world.level.storage.loot.functions;

public class SetItemCountFunction {
}
