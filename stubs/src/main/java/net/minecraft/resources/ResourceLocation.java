// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation (host class; not the real game).
package net.minecraft.resources;

public class ResourceLocation {
}
