// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal.target;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;   // mustSee
    @Nullable
    protected LivingEntity f_26137_;    // targetMob
    protected int f_26138_ = 60;         // unseenMemoryTicks
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    protected double m_7623_() {
        return this.f_26135_.m_21133_(Attributes.f_22277_);
    }

    /** Alive, attackable, in range, and (when required) seen. */
    protected boolean canTarget(@Nullable LivingEntity target) {
        // Minecraft's check also rejects targets outside the mob's home restriction and can
        // require a reachable path; this stub checks neither.
        if (target == null || target == this.f_26135_ || !target.m_6084_() || !this.f_26135_.m_6779_(target)) return false;
        if (target instanceof Player p && p.m_150110_().f_35934_) return false;
        if (target.m_9236_() != this.f_26135_.m_9236_()) return false;
        double r = this.m_7623_();
        if (this.f_26135_.m_20280_(target) > r * r) return false;
        return !this.f_26136_ || this.f_26135_.m_142582_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        if (target == null) target = this.f_26137_;
        // Minecraft also drops a target that is on the same team as the mob; this stub has no team
        // check.
        if (target == null || !target.m_6084_() || !this.f_26135_.m_6779_(target)) return false;
        if (target instanceof Player p && p.m_150110_().f_35934_) return false;
        double r = this.m_7623_();
        if (this.f_26135_.m_20280_(target) > r * r) return false;
        if (this.f_26136_) {
            if (this.f_26135_.m_142582_(target)) this.unseenTicks = 0;
            else if (++this.unseenTicks > this.f_26138_) return false;
        }
        this.f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.f_26135_.m_6710_(null);
        this.f_26137_ = null;
    }
}
