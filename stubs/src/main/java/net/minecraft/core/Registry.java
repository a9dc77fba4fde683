// Stand-in for Minecraft's net.minecraft.core.Registry (host class; not the real game).
package net.minecraft.core;

// Only the type: keys name registries by it. The registries themselves are Forge's stand-in.
public interface Registry<T> {
}
