// Stand-in for Minecraft's net.minecraft.nbt.Tag (host class; not the real game).
package net.minecraft.nbt;

public class Tag {
}
