// Stand-in for Forge's net.minecraftforge.common.MinecraftForge (host class; not the real game).
package net.minecraftforge.common;

public class MinecraftForge {
}
