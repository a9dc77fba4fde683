// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.PanicGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Runs to a random spot nearby after being hurt or while burning. */
public class PanicGoal extends Goal {
    protected final PathfinderMob f_25684_;
    protected final double f_25685_;   // speedModifier
    protected double f_25686_, f_25687_, f_25688_;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.f_25684_ = mob;
        this.f_25685_ = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25684_.m_21188_() == null && !this.f_25684_.m_6060_()) return false;
        // Picks a flat point 3 to 5 blocks away at the mob's own height, with no reachability
        // check; Minecraft picks a random reachable spot and, when the mob is burning, looks for
        // water first.
        double a = this.f_25684_.m_217043_().m_188500_() * Math.PI * 2.0D;
        double r = 3.0D + this.f_25684_.m_217043_().m_188500_() * 2.0D;
        this.f_25686_ = this.f_25684_.m_20185_() + Math.cos(a) * r;
        this.f_25687_ = this.f_25684_.m_20186_();
        this.f_25688_ = this.f_25684_.m_20189_() + Math.sin(a) * r;
        return true;
    }

    @Override
    public void m_8056_() {
        this.f_25684_.m_21573_().m_26519_(this.f_25686_, this.f_25687_, this.f_25688_, this.f_25685_);
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25684_.m_21573_().m_26571_();
    }
}
