// Stand-in for Minecraft's net.minecraft.nbt.StringTag (host class; not the real game).
package net.minecraft.nbt;

public class StringTag {
}
