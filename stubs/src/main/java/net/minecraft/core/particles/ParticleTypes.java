// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (host class; not the real game).
package net.minecraft.core.particles;

public class ParticleTypes {
}
