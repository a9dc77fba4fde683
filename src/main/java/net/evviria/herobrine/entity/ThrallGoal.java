/*
 * Drives a subjugated mob's fight against its current target, choosing one of three styles from
 * its Subjugation.Kind. Each tick m_8037_ rechecks the target, turns the mob toward it, counts
 * down the shared cooldown cd and hands off to grabber, leaper or charger. These share chase for
 * throttled pathing and hit for damage plus horizontal knockback. Only the charger uses the wind,
 * run and lane state, which runs as a wind-up followed by a straight run.
 */
package net.evviria.herobrine.entity;

import java.util.EnumSet;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Combat AI for subjugated mobs. The target is re-validated every tick, and the
 * {@link Subjugation.Kind} picks a fighting style: a wind-up charge, leaping strikes, or
 * lunge-and-strike melee for grunts.
 */
public class ThrallGoal extends Goal {
    private final Mob mob;
    private final Subjugation.Kind kind;

    /**
     * Shared cooldown in ticks: it drops by one each tick and an action may fire only at 0. Each
     * action sets its own delay.
     */
    private int cd;
    private int wind;        // wind-up ticks before a charge
    private int run;         // ticks of forced travel during a charge
    /**
     * Horizontal unit direction of the current charge, fixed once when the wind-up ends.
     */
    private Vec3 lane = Vec3.f_82478_;
    /**
     * Ticks left before chase issues a new path. Starting at 0, the first chase call paths at
     * once.
     */
    private int path;

    public ThrallGoal(Mob mob, Subjugation.Kind kind) {
        this.mob = mob;
        this.kind = kind;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    /**
     * The goal starts and keeps running only while this returns non-null.
     */
    private LivingEntity target() {
        return Subjugation.validTarget(mob.m_5448_());
    }

    @Override
    public boolean m_8036_() {
        return target() != null;
    }

    @Override
    public boolean m_8045_() {
        return target() != null;
    }

    // Run every tick so the cooldown and charge timers stay exact.
    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        // Holds off the first action for 10 ticks after the goal starts.
        cd = 10;
        run = 0;
        wind = 0;
        mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        run = 0;
        wind = 0;
        mob.m_21561_(false);
    }

    float damage() {
        AttributeInstance a = mob.m_21051_(Attributes.f_22281_);
        float base = a != null ? (float) a.m_22135_()
                : 1.5f + Math.min(5f, mob.m_20205_() * mob.m_20206_() * 2.2f);
        return base * (float) HerobrineConfig.THRALL_DAMAGE.get().doubleValue();
    }

    // Squared reach for a melee strike: half of both bodies' widths plus a margin.
    private double reach(LivingEntity t) {
        // For two 0.6-wide bodies, r = 0.3 + 0.3 + 0.75 = 1.35, returned as 1.8225.
        double r = mob.m_20205_() * 0.5 + t.m_20205_() * 0.5 + 0.75;
        return r * r;
    }

    @Override
    public void m_8037_() {
        LivingEntity t = target();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 40f, 40f);
        // dist is compared only against squared values such as reach(t), so 25 means 5 units and
        // 144 means 12.
        double dist = mob.m_20280_(t);
        if (cd > 0) cd--;
        switch (kind) {
            case CHARGER -> charger(t, dist);
            case LEAPER -> leaper(t, dist);
            default -> grabber(t, dist);
        }
    }

    private void chase(LivingEntity t, double speed) {
        // Pathing is reissued every 6 to 10 ticks instead of every tick.
        if (--path <= 0) {
            path = 6 + mob.m_217043_().m_188503_(5);
            mob.m_21573_().m_5624_(t, speed);
        }
    }

    private boolean hit(LivingEntity t, float dmg, double force, double up) {
        mob.m_6674_(InteractionHand.MAIN_HAND);
        boolean ok = t.m_6469_(mob.m_269291_().m_269333_(mob), dmg);
        if (ok) {
            Vec3 d = t.m_20182_().m_82546_(mob.m_20182_()).m_82542_(1, 0, 1);
            // Normalises only when the offset is not near zero, so two stacked mobs get no
            // knockback direction.
            if (d.m_82556_() > 1.0E-4) d = d.m_82541_();
            t.m_5997_(d.f_82479_ * force, up, d.f_82481_ * force);
            t.f_19864_ = true;
        }
        // Callers play their impact sound only when the damage went through.
        return ok;
    }

    private void grabber(LivingEntity t, double dist) {
        chase(t, dist > 25 ? 1.35 : 1.15);
        // Lunges only between strike reach and 3.5 units, with a 1-in-10 chance per tick. Its cd
        // of 8 delays the next strike.
        if (dist < 12.25 && dist > reach(t) && cd == 0 && mob.m_20096_()
                && mob.m_217043_().m_188503_(10) == 0) {
            Vec3 v = t.m_20182_().m_82546_(mob.m_20182_()).m_82541_().m_82490_(0.55);
            mob.m_20334_(v.f_82479_, 0.3, v.f_82481_);
            cd = 8;
        }
        if (dist <= reach(t) && cd == 0) {
            cd = 14 + mob.m_217043_().m_188503_(6);
            if (hit(t, damage(), 0.25, 0.08)) {
                mob.m_9236_().m_5594_(null, mob.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12318_,
                        net.minecraft.sounds.SoundSource.HOSTILE, 0.7F, 1.4F);
            }
        }
    }

    private void leaper(LivingEntity t, double dist) {
        chase(t, 1.45);
        if (mob.m_20096_() && mob.m_217043_().m_188503_(6) == 0) {
            mob.m_21569_().m_24901_();
        }
        if (dist < 25 && cd == 0 && mob.m_20096_()) {
            // Aims at the target's m_146892_ point. Dividing by max(1, h) keeps close targets from
            // getting a boosted push, and a height gap of 2 gives an upward speed of 0.58.
            Vec3 d = t.m_146892_().m_82546_(mob.m_20182_());
            double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
            mob.m_20334_(d.f_82479_ / Math.max(1, h) * 0.75,
                    0.42 + Math.min(0.25, d.f_82480_ * 0.08),
                    d.f_82481_ / Math.max(1, h) * 0.75);
            cd = 22 + mob.m_217043_().m_188503_(10);
            mob.m_9236_().m_5594_(null, mob.m_20183_(), HerobrineSounds.HOLLOW_LURCH.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.4f, 1.8f);
        }
        // The airborne strike works only while cd is still above 12, which is the first 10 to 19
        // ticks after a leap. Resetting cd to 10 stops it from repeating in the same leap.
        if (dist <= reach(t) + 0.6 && !mob.m_20096_() && cd > 12) {
            cd = 10;
            hit(t, damage(), 0.15, 0.05);
        } else if (dist <= reach(t) && cd == 0) {
            cd = 16;
            hit(t, damage() * 0.8f, 0.1, 0f);
        }
    }

    private void charger(LivingEntity t, double dist) {
        // --- phase 2: overdrive run ---
        if (run > 0) {
            run--;
            mob.m_21573_().m_26573_();
            Vec3 mv = mob.m_20184_();
            // With the attribute at 0.25, sp is 0.57. Vertical motion is kept so gravity still
            // applies.
            double sp = 0.42 + mob.m_21133_(Attributes.f_22279_) * 0.6;
            mob.m_20334_(lane.f_82479_ * sp, mv.f_82480_, lane.f_82481_ * sp);
            // Turns the mob to face the lane: atan2 gives the heading from the x axis, and the
            // 90-degree shift turns that into the yaw's frame.
            mob.m_146922_((float) (Math.atan2(lane.f_82481_, lane.f_82479_) * 180 / Math.PI) - 90f);
            mob.f_20883_ = mob.m_146908_();
            if (mob.m_9236_() instanceof ServerLevel sl && run % 2 == 0) {
                sl.m_8767_(ParticleTypes.f_123759_, mob.m_20185_(), mob.m_20186_() + 0.1, mob.m_20189_(), 1, 0.2, 0, 0.2, 0.01);
            }
            // Contact ends the run with a 1.6x hit and a 40-tick cooldown.
            if (dist <= reach(t) + 0.5) {
                run = 0;
                cd = 40;
                if (hit(t, damage() * 1.6f, 1.25, 0.45)) {
                    mob.m_9236_().m_5594_(null, mob.m_20183_(),
                            net.minecraft.sounds.SoundEvents.f_144170_,
                            net.minecraft.sounds.SoundSource.HOSTILE, 1f, 0.8f);
                }
            }
            // When f_19862_ is set the run also stops, with a 30-tick cooldown and no damage.
            if (mob.f_19862_) {
                run = 0;
                cd = 30;
                mob.m_9236_().m_5594_(null, mob.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_144170_,
                        net.minecraft.sounds.SoundSource.HOSTILE, 0.7F, 0.6f);
            }
            return;
        }
        // --- phase 1: wind-up, then commit to a locked line ---
        if (wind > 0) {
            wind--;
            mob.m_21573_().m_26573_();
            Vec3 mv = mob.m_20184_();
            // Damps horizontal motion to 20% each tick so the mob stands still while winding up.
            mob.m_20256_(mv.m_82542_(0.2, 1, 0.2));
            if (wind % 5 == 0 && mob.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123796_, mob.m_20185_(), mob.m_20186_() + 0.05, mob.m_20189_(), 2, 0.3, 0, 0.3, 0.01);
            }
            if (wind == 0) {
                // The line is fixed from where the target stands at this moment, so a target that
                // moves during the 22-tick run is not followed.
                lane = t.m_20182_().m_82546_(mob.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                run = 22;
            }
            return;
        }
        chase(t, 1.2);
        // Starts a 16-tick wind-up only for targets between 2.5 and 12 units that pass m_142582_.
        // Closer targets get a plain melee hit instead.
        if (dist < 144 && dist > 6.25 && cd == 0 && mob.m_142582_(t)) {
            wind = 16;
            mob.m_9236_().m_5594_(null, mob.m_20183_(),
                    net.minecraft.sounds.SoundEvents.f_144169_,
                    net.minecraft.sounds.SoundSource.HOSTILE, 1f, 0.7f);
            mob.m_8032_();
        } else if (dist <= reach(t) && cd == 0) {
            cd = 20;
            hit(t, damage(), 0.6, 0.2);
        }
    }
}
