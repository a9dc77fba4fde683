// Stand-in for Minecraft's net.minecraft.core.particles.ItemParticleOption (host class; not the real game).
package net.minecraft.core.particles;

public class ItemParticleOption {
}
