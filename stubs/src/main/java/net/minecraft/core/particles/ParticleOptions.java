// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (host class; not the real game).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();

    // Readable form, e.g. "minecraft:dust 1.0 0.1 0.05 1.6".
    String m_5942_();
}
