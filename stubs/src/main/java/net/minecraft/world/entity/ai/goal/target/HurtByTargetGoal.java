// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnore) {
        super(mob, true);
        this.toIgnoreDamage = toIgnore;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int ts = this.f_26135_.m_21213_();
        LivingEntity last = this.f_26135_.m_21188_();
        if (ts == this.timestamp || last == null) return false;
        for (Class<?> c : this.toIgnoreDamage) {
            if (c.isAssignableFrom(last.getClass())) return false;
        }
        return last.m_6084_() && this.f_26135_.m_6779_(last);
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26135_.m_21188_());
        this.f_26137_ = this.f_26135_.m_5448_();
        this.timestamp = this.f_26135_.m_21213_();
        this.f_26138_ = 300;
        // Minecraft's version can also alert nearby mobs of the same type at this point; this stub
        // never does.
        super.m_8056_();
    }
}
