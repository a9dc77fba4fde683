// Stand-in for Minecraft's net.minecraft.util.Mth (host class; not the real game).
package net.minecraft.util;

public class Mth {
}
