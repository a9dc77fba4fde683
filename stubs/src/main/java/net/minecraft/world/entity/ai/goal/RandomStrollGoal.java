// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomStrollGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Once in a while (1 in interval ticks) walks to a random spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected double f_25726_, f_25727_, f_25728_;
    protected final double f_25729_;   // speedModifier
    protected int f_25730_;             // interval

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25725_.m_20159_() || this.f_25725_.m_217043_().m_188503_(this.f_25730_) != 0) return false;
        Vec3 at = this.m_7037_();
        if (at == null) return false;
        this.f_25726_ = at.f_82479_;
        this.f_25727_ = at.f_82480_;
        this.f_25728_ = at.f_82481_;
        return true;
    }

    @Nullable
    protected Vec3 m_7037_() {
        // Gives a point 2 to 10 blocks away at the mob's own height, with no check that it can be
        // reached; Minecraft searches for a reachable land position.
        double a = this.f_25725_.m_217043_().m_188500_() * Math.PI * 2.0D;
        double r = 2.0D + this.f_25725_.m_217043_().m_188500_() * 8.0D;
        return new Vec3(this.f_25725_.m_20185_() + Math.cos(a) * r, this.f_25725_.m_20186_(), this.f_25725_.m_20189_() + Math.sin(a) * r);
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25725_.m_21573_().m_26571_() && !this.f_25725_.m_20159_();
    }

    @Override
    public void m_8056_() {
        this.f_25725_.m_21573_().m_26519_(this.f_25726_, this.f_25727_, this.f_25728_, this.f_25729_);
    }

    @Override
    public void m_8041_() {
        this.f_25725_.m_21573_().m_26573_();
    }
}
