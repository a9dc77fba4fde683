// Stand-in for Minecraft's net.minecraft.world.item.RecordItem (host class; not the real game).
package net.minecraft.world.item;

public class RecordItem {
}
