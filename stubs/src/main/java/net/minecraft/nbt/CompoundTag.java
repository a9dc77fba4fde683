// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (host class; not the real game).
package net.minecraft.nbt;

public class CompoundTag {
}
