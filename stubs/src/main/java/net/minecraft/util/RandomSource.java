// Stand-in for Minecraft's net.minecraft.util.RandomSource (host class; not the real game).
package net.minecraft.util;

public class RandomSource {
}
