// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;   // randomInterval
    @Nullable
    protected LivingEntity f_26050_;

    /**
     * Minecraft also offers constructors taking a must-reach flag and an extra filter on
     * candidates; this stub has neither.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        this(mob, type, 10, mustSee);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = type;
        this.f_26049_ = interval;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26049_ > 0 && this.f_26135_.m_217043_().m_188503_(this.f_26049_) != 0) return false;
        this.m_26073_();
        return this.f_26050_ != null;
    }

    protected void m_26073_() {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        if (Player.class.isAssignableFrom(this.f_26048_)) {
            for (Player p : this.f_26135_.m_9236_().m_6907_()) {
                if (!this.f_26048_.isInstance(p) || !this.canTarget(p)) continue;
                // Distance is taken from the mob's position; Minecraft measures the nearest
                // candidate from the mob's eye height.
                double d = this.f_26135_.m_20280_(p);
                if (d < bestD) {
                    bestD = d;
                    best = p;
                }
            }
        } else {
            double r = this.m_7623_();
            for (T e : this.f_26135_.m_9236_().m_6443_(this.f_26048_, this.f_26135_.m_20191_().m_82377_(r, 4.0D, r), e -> true)) {
                if (!this.canTarget(e)) continue;
                double d = this.f_26135_.m_20280_(e);
                if (d < bestD) {
                    bestD = d;
                    best = e;
                }
            }
        }
        this.f_26050_ = best;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26050_);
        super.m_8056_();
    }
}
