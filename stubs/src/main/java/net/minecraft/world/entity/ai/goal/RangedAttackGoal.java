// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RangedAttackGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Keeps the target in sight and shoots every interval ticks from within the attack radius. */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    @Nullable
    private LivingEntity target;
    private int attackTime = -1;
    private final double speedModifier;
    private int seeTime;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private final float attackRadiusSqr;

    public RangedAttackGoal(RangedAttackMob mob, double speed, int interval, float radius) {
        this(mob, speed, interval, interval, radius);
    }

    public RangedAttackGoal(RangedAttackMob mob, double speed, int intervalMin, int intervalMax, float radius) {
        if (!(mob instanceof LivingEntity)) throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
        this.rangedAttackMob = mob;
        this.mob = (Mob) mob;
        this.speedModifier = speed;
        this.attackIntervalMin = intervalMin;
        this.attackIntervalMax = intervalMax;
        this.attackRadius = radius;
        this.attackRadiusSqr = radius * radius;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = this.mob.m_5448_();
        if (t != null && t.m_6084_()) {
            this.target = t;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_() || this.target != null && this.target.m_6084_() && !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.seeTime = 0;
        this.attackTime = -1;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // This stub returns early when no target is held; the game's goal has no such check here.
        if (this.target == null) return;
        double d = this.mob.m_20275_(this.target.m_20185_(), this.target.m_20186_(), this.target.m_20189_());
        // This stub tests line of sight directly on the mob each tick, while the game's goal asks
        // the mob's sensing, which caches the answer for the tick.
        boolean sees = this.mob.m_142582_(this.target);
        if (sees) this.seeTime++;
        else this.seeTime = 0;
        if (d <= this.attackRadiusSqr && this.seeTime >= 5) this.mob.m_21573_().m_26573_();
        else this.mob.m_21573_().m_5624_(this.target, this.speedModifier);
        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
        if (--this.attackTime == 0) {
            if (!sees) return;
            float f = (float) Math.sqrt(d) / this.attackRadius;
            float power = Mth.m_14036_(f, 0.1F, 1.0F);
            this.rangedAttackMob.m_6504_(this.target, power);
            this.attackTime = (int) Math.floor(f * (this.attackIntervalMax - this.attackIntervalMin) + this.attackIntervalMin);
        } else if (this.attackTime < 0) {
            this.attackTime = (int) Math.floor(Mth.m_14139_(Math.sqrt(d) / this.attackRadius, this.attackIntervalMin, this.attackIntervalMax));
        }
    }
}
