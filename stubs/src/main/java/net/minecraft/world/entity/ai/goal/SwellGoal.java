// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.SwellGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

/** A creeper swells while its target is close and in sight, and shrinks back otherwise. */
public class SwellGoal extends Goal {
    private final Creeper creeper;
    @Nullable
    private LivingEntity target;

    public SwellGoal(Creeper creeper) {
        this.creeper = creeper;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = this.creeper.m_5448_();
        return this.creeper.m_32310_() > 0 || t != null && this.creeper.m_20280_(t) < 9.0D;
    }

    @Override
    public void m_8056_() {
        this.creeper.m_21573_().m_26573_();
        this.target = this.creeper.m_5448_();
    }

    @Override
    public void m_8041_() {
        this.target = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // This stub checks line of sight directly on the creeper, while the game's goal asks the
        // creeper's sensing, which caches the answer per tick.
        if (this.target == null || this.creeper.m_20280_(this.target) > 49.0D || !this.creeper.m_142582_(this.target)) {
            this.creeper.m_32283_(-1);
        } else {
            this.creeper.m_32283_(1);
        }
    }
}
