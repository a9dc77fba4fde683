// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (host class; not the real game).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(scale, 4.0F));
    }

    public Vector3f m_252837_() {
        return color;
    }

    public float m_175813_() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123805_;
    }

    /**
     * Prints each float in full, while the game formats every number to two decimals.
     */
    @Override
    public String m_5942_() {
        return m_6012_() + " " + color.x() + " " + color.y() + " " + color.z() + " " + scale;
    }

    @Override
    public String toString() {
        return m_5942_();
    }
}
