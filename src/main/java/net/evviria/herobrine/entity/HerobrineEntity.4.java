package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.List;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Attacks run in two halves: startAttack does the one-time setup and telegraphs, and performAction
 * resolves them against the action's elapsed time t.
 */
public class HerobrineEntity extends Monster {
    /**
     * Bit set of one-shot events within the current action; what each bit means depends on the
     * action.
     */
    private int actionHitMask;
    private boolean castResolved;
    private boolean anchorsSpawned;
    @Nullable private Vec3 dashDestination;
    @Nullable private Vec3 slamDestination;
    @Nullable private Vec3 diveDirection;
    /**
     * Positions marked in startAttack and read back when the attack lands; a null first entry
     * selects the close pulse instead of bolts.
     */
    private final List<Vec3> marks = new ArrayList<>();
    private boolean enthroned;
    private int pawnCd;
    private boolean stonesLifted;
    private boolean unbound;

    private void startAttack(ServerLevel level, byte action, ServerPlayer target) {
        m_21573_().m_26573_();
        int phase = visualPhase();
        // cooldown multiplier: shorter in later phases and when unbound
        float pace = this.unbound ? 0.42F : (phase == 3 ? 0.60F : (phase == 2 ? 0.80F : 1.0F));
        // Cleared first so marks from an earlier attack are never resolved by this one.
        marks.clear();
        this.playAction(action);
        switch (action) {
            case 4 -> {
                // The pace scales this value and the int cast truncates it, for example 190 * 0.60
                // = 114 in phase 3, or 190 * 0.42 = 79.8, which becomes 79, when unbound.
                cd(action, (int) (190.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.4F, 1.0F);
                if (phase == 2 && m_20270_(target) < 6.0F) {
                    // a single close pulse instead of scattered bolts
                    marks.add(null);
                    telegraph(level, (byte) 0, ground(level, m_20182_()), 5.5F,
                            Math.round(27.0F));
                    // Leaves the switch, so no bolts or group marks are added after the sentinel.
                    break;
                }
                int bolts = phase == 1 ? 3 : (phase == 2 ? 5 : 7);
                if (flag(16)) bolts += 2;
                // The target's horizontal velocity scaled by 12, with the vertical part dropped,
                // so bolts land where the target is heading.
                Vec3 lead = target.m_20184_().m_82542_(12.0, 0.0, 12.0);
                for (int i = 0; i < bolts; i++) {
                    // Dividing by bolts - 1 puts the first and last bolt on the same angle, but
                    // bolt 0 has radius 0 and sits at the centre. With 3 bolts the angles are 0, π
                    // and 2π plus jitter, and the radii are 0, 3.9 and 2.3. Math.max keeps the
                    // divisor at least 1.
                    double ang = i * Math.PI * 2 / Math.max(1, bolts - 1) + this.f_19796_.m_188500_() * 0.6;
                    double rr = i == 0 ? 0 : 2.3 + (i % 2) * 1.6;
                    Vec3 at = ground(level, target.m_20182_().m_82549_(lead)
                            .m_82520_(Math.cos(ang) * rr, 0, Math.sin(ang) * rr));
                    marks.add(at);
                    telegraph(level, (byte) 1, at, 1.6F, Math.round(27.0F));
                }
                // also mark the other group members and where they are heading
                List<ServerPlayer> g = group(level, target, 24.0);
                // Entry 0 is skipped and at most three more members are marked, two spots each, so
                // up to 6 extra bolts.
                for (int k = 1; k < Math.min(g.size(), 4); k++) {
                    ServerPlayer o = g.get(k);
                    for (Vec3 at : new Vec3[]{ground(level, o.m_20182_()),
                            ground(level, o.m_20182_().m_82549_(o.m_20184_().m_82542_(12.0, 0.0, 12.0)))}) {
                        marks.add(at);
                        telegraph(level, (byte) 1, at, 1.6F, Math.round(27.0F));
                    }
                }
            }
            case 6 -> {
                cd(action, (int) (70.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 0.5F, 1.4F);
            }
            case 7 -> {
                cd(action, (int) (150.0F * pace));
                // land behind the target, otherwise beside it
                double ang = target.m_146908_() * 0.017453292F + Math.PI;
                dashDestination = TeleportHelper.findSafeSpot(level, this, target.m_20185_() - Math.sin(ang) * 2.4,
                        target.m_20186_(), target.m_20189_() + Math.cos(ang) * 2.4, 3);
                if (dashDestination == null) {
                    // Second try is a fixed 2.5 blocks along +x; dashDestination can still be null
                    // after this.
                    dashDestination = TeleportHelper.findSafeSpot(level, this, target.m_20185_() + 2.5,
                            target.m_20186_(), target.m_20189_(), 3);
                }
                level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(),
                        SoundSource.HOSTILE, 0.9F, 1.1F);
            }
            case 11 -> cd(action, (int) (160.0F * pace));
            case 12 -> {
                cd(action, (int) (140.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 0.8F, 1.5F);
            }
            case 13 -> {
                cd(action, (int) (150.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 1.0F, 0.8F);
            }
            case 16 -> {
                cd(action, 220);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            case 18 -> {
                cd(action, 300);
                level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR.get(),
                        SoundSource.HOSTILE, 2.0F, 1.1F);
                if (phase == 2 || this.enthroned || this.unbound) {
                    // A value of 1 tells performAction case 18 to summon pawns instead of sending
                    // a shockwave; that branch then sets it to 300.
                    this.pawnCd = 1;
                }
            }
            case 20 -> {
                cd(action, (int) (320.0F * pace));
                int n = phase == 3 ? 9 : 6;
                List<ServerPlayer> g = group(level, target, 22.0);
                for (int i = 0; i < n; i++) {
                    // Every third mark (i = 2, 5, 8) goes to another group member in turn. With 9
                    // marks and a group of 3 that is g[1], g[2], g[1]. The size > 1 check keeps
                    // the modulus from being zero.
                    ServerPlayer pick = (g.size() > 1 && i % 3 == 2)
                            ? g.get(1 + (i / 3) % (g.size() - 1)) : target;
                    Vec3 at = ground(level, pick.m_20182_().m_82520_(this.f_19796_.m_188583_() * 2.2, 0,
                            this.f_19796_.m_188583_() * 2.2));
                    marks.add(at);
                    telegraph(level, (byte) 4, at, 1.2F, Math.round(24.0F) + 22);
                }
                level.m_5594_(null, target.m_20183_().m_6630_(4), SoundEvents.f_11993_,
                        SoundSource.HOSTILE, 1.6F, 0.5F);
            }
            case 22 -> {
                cd(action, 70);
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                        SoundSource.HOSTILE, 1.2F, 0.7F);
            }
            case 27 -> {
                cd(action, 600);
                laugh(level);
            }
            case 28 -> {
                cd(action, (int) (260.0F * pace));
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.0F, 1.3F);
                telegraph(level, (byte) 9, ground(level, m_20182_()), 9.0F, Math.round(14.0F), this.f_20883_);
            }
            case 30 -> {
                cd(action, (int) (200.0F * pace));
                level.m_5594_(null, m_20183_(), SoundEvents.f_11924_,
                        SoundSource.HOSTILE, 1.2F, 0.55F);
            }
            case 31 -> {
                cd(action, (int) (300.0F * pace));
                int n = phase == 3 ? 6 : 4;
                Vec3 lead = target.m_20184_().m_82542_(10.0, 0.0, 10.0);
                for (int i = 0; i < n; i++) {
                    // Same fan layout as case 4, but only mark 0 gets the lead offset, and it sits
                    // on it with radius 0.
                    double ang = i * Math.PI * 2 / Math.max(1, n - 1) + this.f_19796_.m_188500_();
                    double rr = i == 0 ? 0 : 2.6 + this.f_19796_.m_188500_() * 2.0;
                    Vec3 at = ground(level, target.m_20182_().m_82549_(i == 0 ? lead : Vec3.f_82478_)
                            .m_82520_(Math.cos(ang) * rr, 0, Math.sin(ang) * rr));
                    marks.add(at);
                    // The fourth argument is staggered per mark: 20, 22, 25, 27 and so on up to 32
                    // for i = 5.
                    telegraph(level, (byte) 13, at, 1.5F, Math.round((1.0F + i * 0.12F) * 20.0F));
                }
                List<ServerPlayer> g = group(level, target, 20.0);
                // Stops adding marks once 12 exist and looks at no more than four other members.
                for (int k = 1; k < Math.min(g.size(), 5) && marks.size() < 12; k++) {
                    Vec3 at = ground(level, g.get(k).m_20182_());
                    // Telegraphed before the add so the current count continues the stagger from
                    // the loop above.
                    telegraph(level, (byte) 13, at, 1.5F, Math.round((1.0F + marks.size() * 0.12F) * 20.0F));
                    marks.add(at);
                }
                level.m_5594_(null, m_20183_(), SoundEvents.f_12030_,
                        SoundSource.HOSTILE, 2.0F, 0.6F);
            }
            case 32 -> {
                cd(action, (int) (420.0F * pace));
                telegraph(level, (byte) 10, ground(level, m_20182_()), 13.0F, Math.round(32.0F));
                level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(),
                        SoundSource.HOSTILE, 1.8F, 0.8F);
            }
            case 33 -> {
                cd(action, phase == 2 ? 520 : 640);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CORRUPT.get(),
                        SoundSource.HOSTILE, 2.0F, 1.0F);
            }
            case 34 -> {
                cd(action, (int) (150.0F * pace));
                hurlStart(level, target);
            }
            case 41 -> {
                cd(action, (int) (150.0F * pace));
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(),
                        SoundSource.HOSTILE, 0.8F, 1.6F);
                telegraph(level, (byte) 0, ground(level, m_20182_()), 3.8F, Math.round(11.2F));
            }
            case 42, 43 -> {
                // Both actions share the timer keyed by 42.
                cd((byte) 42, phase == 3 ? 50 : 90);
                level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(),
                        SoundSource.HOSTILE, 0.6F, 1.7F);
            }
            case 47 -> {
                cd(action, (int) (560.0F * (this.unbound ? 0.7F : 1.0F)));
                faceNow(target);
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(),
                        SoundSource.HOSTILE, 1.2F, 0.55F);
                level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(),
                        SoundSource.HOSTILE, 1.4F, 0.7F);
                telegraph(level, (byte) 40, ground(level, m_20182_()), visualPhase() == 3 ? 20 : 16, Math.round(13.0F));
            }
            default -> {
            }
        }
    }

    /**
     * Runs each tick of an action; the one-shot guards below keep each hit from repeating while t
     * stays past its threshold.
     */
    private void performAction(ServerLevel level, @Nullable ServerPlayer target) {
        byte action = visualAction();
        float t = actionTime(0.0F);
        int phase = visualPhase();
        // Example: an attack attribute of 10 with a multiplier of 1.0 gives 10, or 3.5 when
        // flag(64) is set.
        float damage = (float) m_21133_(Attributes.f_22281_)
                * HerobrineConfig.DAMAGE_MULT.get().floatValue() * (flag(64) ? 0.35F : 1.0F);
        // Actions that performNew handles skip this switch entirely.
        if (performNew(level, target, action, t, phase, damage)) {
            return;
        }
        switch (action) {
            case 2 -> {
                m_21573_().m_26573_();
                if (t >= 1.55F && !castResolved) {
                    castResolved = true;
                    shockwave(level, 6.0, 0.0F, 1.4, false);
                    if (this.living() && !this.stonesLifted) {
                        liftStones(level);
                    }
                    if (!anchorsSpawned) {
                        spawnAnchors(level);
                    }
                }
            }
            case 4 -> {
                m_21573_().m_26573_();
                // Keeps the marked spots visible every other tick until the strike.
                if (t < 1.35F && this.f_19797_ % 2 == 0) {
                    for (Vec3 b : marks) {
                        if (b != null) level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_ + 0.1, b.f_82481_, 2, 0.4, 0.02, 0.4, 0.02);
                    }
                }
                if (t >= 1.35F && !castResolved) {
                    castResolved = true;
                    if (!marks.isEmpty() && marks.get(0) == null) {
                        pulse(level, damage);
                    } else {
                        for (Vec3 b : marks) if (b != null) bolt(level, b, true);
                    }
                    // Emptied so no later tick or action fires these spots again.
                    marks.clear();
                }
            }
            case 6 -> {
                // three-hit combo with lunges and a heavy finisher
                m_21573_().m_26573_();
                float[] at = {0.5F, 1.05F, 1.85F};
                for (int i = 0; i < 3; i++) {
                    // Bits 3 to 5 play each swing sound 0.18 ahead of its hit; bits 0 to 2 below
                    // fire the hit itself, each once.
                    if (t >= at[i] - 0.18F && (actionHitMask & (8 << i)) == 0) {
                        actionHitMask |= (8 << i);
                        level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                                SoundSource.HOSTILE, 1.0F, i == 2 ? 0.8F : 1.0F + i * 0.1F);
                    }
                    if (t >= at[i] && (actionHitMask & (1 << i)) == 0) {
                        actionHitMask |= (1 << i);
                        lunge(target, i == 2 ? 0.42 : 0.28);
                        boolean last = i == 2;
                        if (target != null && inFront(target, last ? 3.6 : 3.3)) {
                            level.m_5594_(null, target.m_20183_(), HerobrineSounds.PUNCH.get(),
                                    SoundSource.HOSTILE, 1.2F, last ? 0.75F : 1.0F);
                            strike(target, damage * (last ? 1.45F : 0.8F), last ? 1.1 : 0.5, last ? 0.35 : 0.15);
                        }
                        // The finisher's ground slam lands whether or not the target was struck.
                        if (last) slamImpact(level, front(1.6), 2.2F, damage * 0.5F, false);
                    }
                }
            }
            case 7 -> {
                m_21573_().m_26573_();
                if (t >= 0.7F && !castResolved) {
                    castResolved = true;
                    executeDash(level, target);
                }
            }
            case 8 -> m_21573_().m_26573_();
            case 11 -> {
                if (t < 0.45F) {
                    m_21573_().m_26573_();
                    // track while rising
                    if (target != null) m_21563_().m_24960_(target, 40.0F, 40.0F);
                }
                // Bit 1 picks the landing spot once; the null check also stops a second pick while
                // a slam is pending.
                if (t >= 0.45F && slamDestination == null && (actionHitMask & 1) == 0) {
                    actionHitMask |= 1;
                    Vec3 to = target == null ? Vec3.f_82478_
                            : target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    // Caps the horizontal jump at 8 blocks.
                    if (to.m_82553_() > 8.0) to = to.m_82541_().m_82490_(8.0);
                    slamDestination = ground(level, m_20182_().m_82549_(to));
                    float r = phase == 3 ? 5.0F : 4.2F;
                    telegraph(level, (byte) 2, slamDestination, r, Math.round(11.0F));
                    level.m_5594_(null, m_20183_(), HerobrineSounds.RISE.get(),
                            SoundSource.HOSTILE, 1.0F, 1.4F);
                }
                if (slamDestination != null && t < 1.0F) {
                    // move toward the marked spot
                    Vec3 pull = slamDestination.m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    // Each tick moves 0.32 of the remaining horizontal gap and keeps vertical
                    // speed, so an 8-block gap starts at 2.56 per tick.
                    m_20334_(pull.f_82479_ * 0.32, m_20184_().f_82480_, pull.f_82481_ * 0.32);
                }
                if (t >= 1.0F && (actionHitMask & 2) == 0) {
                    actionHitMask |= 2;
                    m_20334_(0.0, m_20184_().f_82480_, 0.0);
                    slamImpact(level, m_20182_(), phase == 3 ? 5.0F : 4.2F, damage * 1.3F, true);
                    // Cleared so the next slam picks a fresh spot.
                    slamDestination = null;
                    if (phase == 3) this.expose(36);
                }
            }
            case 12 -> {
                m_21573_().m_26573_();
                if (t >= 0.75F && !castResolved && target != null) {
                    castResolved = true;
                    int n = phase == 1 ? 1 : (phase == 2 ? 3 : 5);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.CAST.get(),
                            SoundSource.HOSTILE, 1.4F, 1.0F);
                    Vec3 hand = m_20182_().m_82520_(0.0, m_20206_() * 0.7, 0.0)
                            .m_82549_(Vec3.m_82498_(0.0F, this.f_20883_).m_82490_(0.9));
                    for (int i = 0; i < n; i++) {
                        // Spreads orbs 18° apart around the facing: -18, 0, 18 for three orbs and
                        // -36 to 36 for five.
                        float spread = n == 1 ? 0.0F : (i - (n - 1) / 2.0F) * 18.0F;
                        Vec3 dir = Vec3.m_82498_(0.0F, this.f_20883_ + spread)
                                .m_82520_(0.0, 0.05, 0.0).m_82541_();
                        HerobrineOrb orb = new HerobrineOrb(level, this, hand, dir.m_82490_(0.42), target, damage * 0.9F);
                        level.m_7967_(orb);
                    }
                }
            }
            case 13 -> {
                if (t < 0.55F && target != null) {
                    Vec3 d = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    // Re-aimed every tick until 0.55, then frozen for the dive. A near-zero offset
                    // falls back to the body's facing so a zero vector is never normalized.
                    diveDirection = d.m_82556_() < 0.001 ? Vec3.m_82498_(0.0F, this.f_20883_) : d.m_82541_();
                    if ((actionHitMask & 4) == 0 && t > 0.2F) {
                        actionHitMask |= 4;
                        // Telegraph length is the distance plus 3, capped at 14; atan2(x, z) gives
                        // the dive heading.
                        telegraph(level, (byte) 3, m_20182_(), Math.min(14.0F, m_20270_(target) + 3.0F), Math.round(15.0F),
                                (float) Math.atan2(diveDirection.f_82479_, diveDirection.f_82481_));
                    }
                }
                if (t >= 0.55F && t < 1.2F && diveDirection != null) {
                    m_20334_(diveDirection.f_82479_ * 0.95, m_20184_().f_82480_, diveDirection.f_82481_ * 0.95);
                    if ((actionHitMask & 1) == 0) {
                        actionHitMask |= 1;
                        level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                                SoundSource.HOSTILE, 1.6F, 0.6F);
                    }
                    for (LivingEntity e : level.m_6443_(LivingEntity.class, m_20191_().m_82377_(1.4, 0.8, 1.4),
                            e1 -> e1 instanceof Player pl && valid(pl))) {
                        // Bit 2 lets only the first player touched be struck, once per dive.
                        if ((actionHitMask & 2) == 0) {
                            actionHitMask |= 2;
                            strike(e, damage * 1.25F, 1.3, 0.45);
                            level.m_5594_(null, e.m_20183_(), HerobrineSounds.PUNCH.get(),
                                    SoundSource.HOSTILE, 1.3F, 0.7F);
                        }
                    }
                    if (this.f_19797_ % 2 == 0) {
                        level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.5, m_20189_(), 2, 0.2, 0.2,
                                0.2, 0.0);
                    }
                }
            }
            case 14 -> {
                m_21573_().m_26573_();
                m_20334_(0.0, m_20184_().f_82480_, 0.0);
                if (this.f_19797_ % 6 == 0) {
                    level.m_8767_(ParticleTypes.f_123797_,
                            m_20185_(), m_20186_() + 2.1, m_20189_(), 3, 0.3, 0.1, 0.3, 0.05);
                }
            }
            case 15 -> {
                m_21573_().m_26573_();
                // A random bolt every 7th tick, 5 to 11 blocks out.
                if (t > 0.3F && t < 2.0F && this.f_19797_ % 7 == 0) {
                    double ang = this.f_19796_.m_188500_() * Math.PI * 2;
                    double rr = 5.0 + this.f_19796_.m_188500_() * 6.0;
                    bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * rr, 0.0, Math.sin(ang) * rr)), false);
                }
                if (t >= 2.0F && !castResolved) {
                    castResolved = true;
                    shockwave(level, 9.0, damage * 0.5F, 1.6, true);
                    snuffTorches(level, 14, 40);
                    for (ServerPlayer p : players(level, 48.0)) {
                        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
                    }
                    // ring of eight bolts around him
                    for (int i = 0; i < 8; i++) {
                        // Eight bolts 45° apart at radius 7.
                        double ang = i * Math.PI / 4;
                        bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 7.0, 0.0, Math.sin(ang) * 7.0)), false);
                    }
                }
            }
            case 16 -> {
                m_21573_().m_26573_();
                // pull the target in before the uppercut
                if (target != null && t >= 0.55F && t < 1.3F && m_142582_(target) && m_20270_(target) < 15.0F
                        && m_20270_(target) > 2.2) {
                    Vec3 pull = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.19);
                    // Upward push is never negative, with a small 0.02 lift added.
                    target.m_5997_(pull.f_82479_, Math.max(0.0, pull.f_82480_) + 0.02, pull.f_82481_);
                    target.f_19864_ = true;
                    if (this.f_19797_ % 4 == 0) {
                        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11746_,
                                SoundSource.HOSTILE, 0.6F, 0.5F);
                    }
                }
                if (t >= 1.5F && (actionHitMask & 1) == 0) {
                    actionHitMask |= 1;
                    level.m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                            SoundSource.HOSTILE, 1.3F, 0.7F);
                    if (target != null && m_20270_(target) < 3.8) {
                        strike(target, damage * 1.35F, 0.3, 1.05);
                        level.m_5594_(null, target.m_20183_(), HerobrineSounds.PUNCH.get(),
                                SoundSource.HOSTILE, 1.4F, 0.6F);
                    }
                }
            }
            case 18 -> {
                m_21573_().m_26573_();
                if (t >= 0.65F && !castResolved) {
                    castResolved = true;
                    // Set to 1 only by startAttack case 18, so pawns come at most once per such
                    // cast.
                    if (this.pawnCd == 1) {
                        this.pawnCd = 300;
                        summonPawns(level, target, this.enthroned ? 4 : 3);
                    } else {
                        shockwave(level, 7.0, damage * 0.4F, 1.2, true);
                    }
                }
            }
            case 20 -> {
                m_21573_().m_26573_();
                if (t >= 1.2F && !castResolved) {
                    castResolved = true;
                    caveIn(level, damage);
                }
            }
            default -> m_21573_().m_26573_();
        }
    }

}
