// Stand-in for Minecraft's net.minecraft.core.registries.Registries (host class; not the real game).
package net.minecraft.core.registries;

public class Registries {
}
