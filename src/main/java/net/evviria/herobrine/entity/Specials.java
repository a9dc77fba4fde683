/*
 * Runs per-tick combat for subjugated mobs. tick picks one special attack from the mob's runtime
 * type, and kinematic moves a mob itself by replacing its velocity on every call. Both read and
 * write the Thrall record th: its fields t, timer, phase, cd and vel carry state from one call to
 * the next, and timer and phase are shared by both paths. tick calls onBind only on the call where
 * th.t equals 1. web places a block that Subjugation.scheduleClear is asked to remove later.
 */
package net.evviria.herobrine.entity;

import java.lang.reflect.Field;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.GlowSquid;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Per-type special attacks for subjugated mobs, plus a kinematic movement
 * controller that steers a mob directly by velocity.
 */
final class Specials {

    /** Creeper POWERED accessor, resolved obfuscation-safely (null if unavailable). */
    static EntityDataAccessor<Boolean> POWERED;
    static {
        // The result goes into a local first so that POWERED is assigned exactly once, and is null
        // whenever the lookup, access or cast throws; onBind checks for null and then skips
        // charging.
        EntityDataAccessor<Boolean> p = null;
        try {
            Field f = ObfuscationReflectionHelper.findField(Creeper.class, "f_32274_");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Boolean> a = (EntityDataAccessor<Boolean>) f.get(null);
            p = a;
        } catch (Throwable t) {
            p = null;
        }
        POWERED = p;
    }

    private Specials() {}

    /** Runs bind effects on the first tick, then per-type attacks while a target exists. */
    static void tick(ServerLevel level, Mob m, Subjugation.Thrall th,
                     @Nullable LivingEntity t, @Nullable HerobrineEntity h) {
        // This runs before the null-target return, so the bind effects apply even when the mob has
        // nothing to attack yet.
        if (th.t == 1) onBind(level, m, th);
        if (t == null) return;
        double d = m.m_20280_(t);
        // The countdown only advances while a target exists, so a mob with no target keeps its
        // remaining wait until it finds a new one.
        if (th.timer > 0) th.timer--;

        // Each branch fires only when th.timer has reached 0, then sets a fresh wait; the distance
        // bands on d keep each attack within its own range.
        if (m instanceof Creeper c) {
            if (d < 9 && th.timer == 0) { c.m_32312_(); th.timer = 60; }

        } else if (m instanceof AbstractSkeleton s) {
            if (th.timer == 0 && d < 400 && d > 16 && m.m_142582_(t)) {
                // The wait is 90 plus the random draw m_188503_(40), so volleys do not line up
                // across several skeletons.
                th.timer = 90 + m.m_217043_().m_188503_(40);
                // Fires three arrows, with i taking the values -1, 0 and 1.
                for (int i = -1; i <= 1; i++) {
                    AbstractArrow a = ProjectileUtil.m_37300_(s, new ItemStack(Items.f_42412_), 1.0F);
                    Vec3 v = t.m_146892_().m_82546_(s.m_146892_());
                    // Each arrow's heading is offset by i times 0.18 radians, so the three arrows
                    // fan out to either side of the central aim line.
                    double yaw = Math.atan2(v.f_82481_, v.f_82479_) + i * 0.18;
                    double hd = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
                    // cos and sin of the new heading, times hd, keep the original horizontal
                    // magnitude while rotating it; adding hd times 0.18 lifts the shot, for
                    // example by 1.8 when hd is 10.
                    a.m_6686_(Math.cos(yaw) * hd, v.f_82480_ + hd * 0.18, Math.sin(yaw) * hd, 1.7F, 2.0F);
                    a.m_146915_(true);
                    level.m_7967_(a);
                }
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_12382_, SoundSource.HOSTILE, 1f, 0.7f);
            }

        } else if (m instanceof Zombie) {
            if (th.timer == 0 && d < 20.25 && d > 4 && m.m_20096_()) {
                th.timer = 70;
                // Lunge: the direction is passed through m_82541_ and its outer components are
                // scaled by 0.7, with a fixed 0.32 in the middle.
                Vec3 v = t.m_20182_().m_82546_(m.m_20182_()).m_82541_();
                m.m_20334_(v.f_82479_ * 0.7, 0.32, v.f_82481_ * 0.7);
                level.m_5594_(null, m.m_20183_(), HerobrineSounds.HOLLOW_LURCH.get(), SoundSource.HOSTILE, 0.8f, 1.1f);
            }
            // Independent of the lunge cooldown: at close range each call rolls m_188503_(30) and
            // applies the effect only on 0.
            if (d < 3 && m.m_217043_().m_188503_(30) == 0)
                t.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, 1), m);

        } else if (m instanceof Spider) {
            if (th.timer == 0 && d < 100 && d > 9 && m.m_20096_() && m.m_142582_(t)) {
                th.timer = 80;
                Vec3 v = t.m_20182_().m_82546_(m.m_20182_());
                double hd = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
                // Dividing by hd makes the leap's outer components 1.15 whatever the gap, and
                // phase 1 marks that a landing check is pending.
                m.m_20334_(v.f_82479_ / hd * 1.15, 0.55, v.f_82481_ / hd * 1.15);
                th.phase = 1;
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_12432_, SoundSource.HOSTILE, 1f, 0.6f);
            }
            // The timer was set to 80 on the leap call, so timer < 76 first holds five calls
            // later, at 75; this stops the m_20096_ check from matching the takeoff call itself.
            if (th.phase == 1 && m.m_20096_() && th.timer < 76) {
                th.phase = 0;
                BlockPos at = t.m_20183_();
                // A web is placed only if the target is still close, the block at its position
                // passes m_60795_, and terrain changes are enabled in config.
                if (d < 12.25 && level.m_8055_(at).m_60795_() && HerobrineConfig.THRALL_TERRAIN.get())
                    web(level, at);
            }

        } else if (m instanceof EnderMan) {
            if (th.timer == 0 && d > 9 && d < 576) {
                // The cooldown is set before the teleport attempt, so a failed blink still waits
                // out the full cooldown.
                th.timer = 100 + m.m_217043_().m_188503_(60);
                // blink to a point just behind-ish of the target
                Vec3 back = t.m_20182_().m_82546_(t.m_20154_().m_82542_(1.0, 0, 1.0).m_82541_().m_82490_(1.6));
                level.m_8767_(ParticleTypes.f_123789_, m.m_20185_(), m.m_20186_() + 1.4, m.m_20189_(),
                        30, 0.3, 0.8, 0.3, 0.1);
                // Follow-up hit and sound happen only when the teleport call returns true.
                if (m.m_20984_(back.f_82479_, t.m_20186_(), back.f_82481_, true)) {
                    m.m_7327_(t);
                    level.m_5594_(null, m.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1f, 0.6f);
                }
            }

        } else if (m instanceof Chicken) {
            if (th.timer == 0 && d < 100 && m.m_142582_(t)) {
                th.timer = 50 + m.m_217043_().m_188503_(30);
                ThrownEgg egg = new ThrownEgg(level, m);
                Vec3 v = t.m_146892_().m_82546_(m.m_146892_());
                // The added lift is 0.15 times the outer magnitude of v; for a gap of 8 it adds
                // 1.2.
                egg.m_6686_(v.f_82479_, v.f_82480_ + Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) * 0.15, v.f_82481_, 1.1F, 3.0F);
                // Marks this egg with a true boolean under that key in its persistent data.
                egg.getPersistentData().m_128379_("herobrine_recrafted.thrall.egg", true);
                level.m_7967_(egg);
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_11752_, SoundSource.HOSTILE, 1f, 0.6f);
            }

        } else if (m instanceof AbstractVillager || m instanceof WanderingTrader) {
            if (th.timer == 0 && d < 256) {
                th.timer = 160 + m.m_217043_().m_188503_(60);
                // The custom scream and a second sound are played together at the same position.
                level.m_5594_(null, m.m_20183_(), HerobrineSounds.HOLLOW_SCREAM.get(), SoundSource.HOSTILE, 0.9f, 1.7f);
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_12507_, SoundSource.HOSTILE, 1f, 0.5f);
                // briefly affect nearby bound mobs
                for (Mob o : level.m_6443_(Mob.class, m.m_20191_().m_82400_(10), Subjugation::bound))
                    o.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, false));
                level.m_8767_(ParticleTypes.f_235902_, m.m_20185_(), m.m_20188_(), m.m_20189_(), 1, 0, 0, 0, 0);
            }

        } else if (m instanceof IronGolem) {
            if (th.timer == 0 && d < 10.240000000000002) {
                th.timer = 120;
                // Base damage 6 is multiplied by the config value; at 1.5 it deals 9. The knock-up
                // only happens if the damage call returns true.
                if (t.m_6469_(m.m_269291_().m_269333_(m), 6f * HerobrineConfig.THRALL_DAMAGE.get().floatValue())) {
                    t.m_20256_(t.m_20184_().m_82520_(0, 1.15, 0));
                    t.f_19864_ = true;
                }
                m.m_6674_(InteractionHand.MAIN_HAND);
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_12057_, SoundSource.HOSTILE, 1.4f, 0.6f);
            }

        } else if (m instanceof Llama l) {
            // Llama is a subclass of AbstractHorse, so this branch must stay ahead of the
            // no-attack branch below or llamas would stop spitting.
            if (th.timer == 0 && d < 196 && m.m_142582_(t)) {
                th.timer = 25;
                th.phase++;
                LlamaSpit spit = new LlamaSpit(level, l);
                Vec3 v = t.m_146892_().m_82546_(spit.m_20182_());
                spit.m_6686_(v.f_82479_, v.f_82480_ + Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) * 0.2, v.f_82481_, 1.5F, 6.0F);
                level.m_7967_(spit);
                level.m_5594_(null, m.m_20183_(), SoundEvents.f_12098_, SoundSource.HOSTILE, 1f, 0.7f);
                // phase counts spits, so every third one (phase 3, 6, ...) replaces the 25-tick
                // wait with 90.
                if (th.phase % 3 == 0) th.timer = 90; // little combo rhythm
            }

        } else if (m instanceof Sheep) {
            if (th.timer == 0 && d < 16) {
                th.timer = 140;
                // particle burst around it + a short effect on the target
                level.m_8767_(ParticleTypes.f_123810_, m.m_20185_(), m.m_20186_() + 0.8, m.m_20189_(), 40, 0.6, 0.5, 0.6, 0.06);
                level.m_8767_(ParticleTypes.f_123790_, m.m_20185_(), m.m_20186_() + 0.8, m.m_20189_(), 60, 1.2, 0.8, 1.2, 0.02);
                // The target gets a 50-tick effect, amplifier 0, credited to this mob.
                t.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 50, 0), m);
                level.m_5594_(null, m.m_20183_(), HerobrineSounds.CORRUPT.get(), SoundSource.HOSTILE, 0.7f, 1.8f);
            }

        } else if (m instanceof Bee) {
            // Bees have no cooldown; at close range each call has a one-in-40 roll on
            // m_188503_(40).
            if (d < 3 && m.m_217043_().m_188503_(40) == 0)
                t.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 60, 0), m);

        } else if (m instanceof Slime) {
            if (th.timer == 0 && d < 81 && d > 9 && m.m_20096_()) {
                th.timer = 60;
                Vec3 v = t.m_20182_().m_82546_(m.m_20182_());
                double hd = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
                // Same hop as the spider, but with 0.8 outward and 0.6 upward and no landing
                // follow-up.
                m.m_20334_(v.f_82479_ / hd * 0.8, 0.6, v.f_82481_ / hd * 0.8);
            }

        } else if (m instanceof Goat || m instanceof AbstractHorse
                || m instanceof Cow || m instanceof Pig) {
            // no extra attack for these

        } else if (m instanceof Wolf || m instanceof Fox || m instanceof PolarBear || m instanceof Panda) {
            // A short pounce with a 50-tick cooldown, using the same normalised direction as the
            // zombie lunge with 0.8 scaling.
            if (th.timer == 0 && d < 25 && d > 4 && m.m_20096_()) {
                th.timer = 50;
                Vec3 v = t.m_20182_().m_82546_(m.m_20182_()).m_82541_();
                m.m_20334_(v.f_82479_ * 0.8, 0.4, v.f_82481_ * 0.8);
            }
        }
    }

    private static void web(ServerLevel level, BlockPos at) {
        // Flag 3 is the block-update plus client-sync mode of setBlock; removal is handed to
        // Subjugation.scheduleClear with 100.
        level.m_7731_(at, Blocks.f_50033_.m_49966_(), 3);
        Subjugation.scheduleClear(level, at, 100);
    }

    /** One-time conversion effects applied the moment a mob is subjugated. */
    private static void onBind(ServerLevel level, Mob m, Subjugation.Thrall th) {
        // Charging only happens when the creeper fails m_7090_, the accessor was found at class
        // load, and the config option is on.
        if (m instanceof Creeper c && !c.m_7090_() && POWERED != null
                && HerobrineConfig.THRALL_CHARGED_CREEPERS.get()) {
            c.m_20088_().m_135381_(POWERED, true);
        }
        if (m instanceof Bat b) b.m_27456_(false);
        if (m instanceof Villager v) v.m_35319_(40);
    }

    /* ------------------------------------------------------------------
       Kinematic controller: steers the mob directly by velocity, circling
       its target and dashing at it. No goals, no pathfinding.
       ------------------------------------------------------------------ */

    static void kinematic(ServerLevel level, Mob m, Subjugation.Thrall th,
                          @Nullable LivingEntity t, @Nullable HerobrineEntity h) {
        // Swimmers use slower orbit, dash and steering constants throughout.
        boolean swimmer = th.kind == Subjugation.Kind.SWIMMER;

        Vec3 goal;
        if (t == null) {
            // With no target, the goal circles h's position, or th.base if h is null, at radius 3
            // and 0.05 radians per tick, so one loop takes about 126 ticks, hovering 2.5 ± 0.5
            // above.
            Vec3 home = h != null ? h.m_20182_() : th.base;
            goal = home.m_82520_(Math.cos(th.t * 0.05) * 3, 2.5 + Math.sin(th.t * 0.09) * 0.5, Math.sin(th.t * 0.05) * 3);
        } else {
            // Adding m.m_19879_() shifts the orbit angle, so mobs with different values sit at
            // different points on the same circle.
            double ang = th.t * (swimmer ? 0.06 : 0.09) + m.m_19879_();
            if (th.phase == 0) {
                goal = t.m_20182_().m_82520_(Math.cos(ang) * 3.5, (swimmer ? 1.2 : 2.6) + Math.sin(th.t * 0.13) * 0.5, Math.sin(ang) * 3.5);
                // occasional dash toward the target's head
                if (th.cd == 0 && m.m_217043_().m_188503_(swimmer ? 18 : 12) == 0) {
                    // A dash starts only when cd is 0, with a one-in-12 roll (one-in-18 for
                    // swimmers), and lasts 24 calls.
                    th.phase = 1; th.timer = 24;
                }
            } else {
                // While dashing, the goal is just below the target's eye position.
                goal = t.m_146892_().m_82492_(0, 0.2, 0);
                th.timer--;
                // When the dash runs out, cd is set to 25 so a new dash cannot start at once.
                if (th.timer <= 0) { th.phase = 0; th.cd = 25; }
            }
            // strike on contact while dashing
            if (th.phase == 1 && m.m_20191_().m_82400_(0.35).m_82381_(t.m_20191_())) {
                // Swimmer damage grows with m_20205_(): a value of 0.7 gives 2.5 + 1.4 = 3.9
                // before the config multiplier; others deal a flat 2.
                float dmg = (swimmer ? 2.5f + m.m_20205_() * 2f : 2f) * HerobrineConfig.THRALL_DAMAGE.get().floatValue();
                if (t.m_6469_(m.m_269291_().m_269333_(m), dmg)) {
                    level.m_5594_(null, m.m_20183_(), swimmer ? SoundEvents.f_12001_ : SoundEvents.f_11733_, SoundSource.HOSTILE, 0.6f, 1.6f);
                    if (m instanceof Pufferfish) t.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 80, 1), m);
                    if (m instanceof Squid || m instanceof GlowSquid) t.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 40, 0), m);
                }
                // On any contact the dash ends, even if damage was refused, and the stored
                // velocity is reversed at 0.6 strength with 0.25 added upward as a recoil.
                th.phase = 0; th.cd = 30;
                th.vel = th.vel.m_82490_(-0.6).m_82520_(0, 0.25, 0);
            }
        }

        // steer velocity toward goal
        Vec3 to = goal.m_82546_(m.m_20182_());
        double dist = to.m_82553_();
        // Top speed is 0.6 while dashing and 0.32 otherwise, with 0.45 and 0.22 for swimmers.
        double max = th.phase == 1 ? (swimmer ? 0.45 : 0.6) : (swimmer ? 0.22 : 0.32);
        // The desired speed is a quarter of the distance, capped at max: at a distance of 0.8 it
        // is 0.2, at 4 it is capped to 0.32. The 1e-3 guard avoids dividing by near zero.
        Vec3 want = dist < 1e-3 ? Vec3.f_82478_ : to.m_82490_(Math.min(max, dist * 0.25) / dist);
        // The stored velocity closes only 20% of the gap to the desired one per call (12% for
        // swimmers), which smooths turns.
        th.vel = th.vel.m_82549_(want.m_82546_(th.vel).m_82490_(swimmer ? 0.12 : 0.2));
        if (swimmer) th.vel = th.vel.m_82520_(0, Math.sin(th.t * 0.5) * 0.01, 0); // idle bob

        // The engine velocity is zeroed so that only th.vel, applied through m_6478_, moves the
        // mob.
        m.m_20256_(Vec3.f_82478_);
        m.m_6478_(MoverType.SELF, th.vel);
        // After a move that sets either flag, speed is halved and nudged upward by 0.05 so the mob
        // slides off instead of pressing in.
        if (m.f_19862_ || m.f_19863_) th.vel = th.vel.m_82490_(0.5).m_82520_(0, 0.05, 0);

        // orient to travel direction
        float yaw = (float) (Mth.m_14136_(th.vel.f_82481_, th.vel.f_82479_) * 57.295776F) - 90f;
        // Heading is only updated when outer motion exceeds 1e-4, so a nearly still mob keeps its
        // last facing instead of snapping to atan2 of zero.
        if (th.vel.m_165925_() > 1e-4) {
            m.m_146922_(yaw);
            m.f_20883_ = yaw;
            m.m_5616_(yaw);
        }
        // Pitch comes from the vertical component against the outer speed, converted from radians
        // to degrees by 57.295776.
        m.m_146926_((float) -(Mth.m_14136_(th.vel.f_82480_, Math.sqrt(th.vel.m_165925_())) * 57.295776F));
        m.f_19789_ = 0;

        // keep swimmers from drowning
        if (swimmer) {
            m.m_20301_(m.m_6062_());
            if (th.t % 4 == 0)
                level.m_8767_(ParticleTypes.f_123772_, m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                        1, 0.1, 0.1, 0.1, 0);
        }
        // A trail particle is emitted on every third value of th.t.
        if (th.t % 3 == 0)
            level.m_8767_(ParticleTypes.f_123810_, m.m_20185_(), m.m_20186_() + m.m_20206_() * 0.5, m.m_20189_(),
                    1, 0.05, 0.05, 0.05, 0);
    }
}
