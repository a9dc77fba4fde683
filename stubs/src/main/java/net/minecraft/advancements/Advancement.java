// Stand-in for Minecraft's net.minecraft.advancements.Advancement (host class; not the real game).
package net.minecraft.advancements;

public class Advancement {
}
