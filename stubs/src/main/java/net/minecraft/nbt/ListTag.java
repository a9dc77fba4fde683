// Stand-in for Minecraft's net.minecraft.nbt.ListTag (host class; not the real game).
package net.minecraft.nbt;

public class ListTag {
}
