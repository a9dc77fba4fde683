// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption (host class; not the real game).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public BlockState m_123642_() {
        return state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }

    /**
     * Joins the type with the state's toString, while the game writes the state in command syntax.
     */
    @Override
    public String m_5942_() {
        return type + " " + state;
    }

    @Override
    public String toString() {
        return m_5942_();
    }
}
