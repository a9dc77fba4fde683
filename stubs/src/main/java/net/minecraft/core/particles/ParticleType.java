// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType (host class; not the real game).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    /**
     * Keeps its own id here, while the game looks the id up in the particle registry.
     */
    private final ResourceLocation id;
    private final boolean overrideLimiter;

    public ParticleType(String id, boolean overrideLimiter) {
        this.id = new ResourceLocation(id);
        this.overrideLimiter = overrideLimiter;
    }

    public ResourceLocation id() {
        return id;
    }

    public boolean m_123742_() {
        return overrideLimiter;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
