// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem (host class; not the real game).
package net.minecraftforge.common;

public class ForgeSpawnEggItem {
}
