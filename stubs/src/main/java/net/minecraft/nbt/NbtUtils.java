// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (host class; not the real game).
package net.minecraft.nbt;

public class NbtUtils {
}
