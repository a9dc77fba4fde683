// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (host class; not the real game).
package net.minecraft.resources;

public class ResourceKey<T> {
}
