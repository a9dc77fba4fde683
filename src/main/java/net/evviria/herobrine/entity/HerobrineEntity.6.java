package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    private int gap = 40;
    private int exposedTicks;
    private int staggerCd;
    // Bits marking which one-shot beats of the current action have already fired.
    private int actionHitMask;
    /**
     * This marks the single release beat of actions that have only one.
     */
    private boolean castResolved;
    /**
     * Action 31 reads these in list order, and each index selects its bit in actionHitMask.
     */
    private final List<Vec3> marks = new ArrayList<>();
    private final Set<UUID> fighters = new HashSet<>();
    @Nullable
    private BlockPos mineTarget;
    private boolean placeBridge;
    private boolean enthroned;
    /**
     * This is the count returned by Subjugation.grip. Above zero, it enables the grip sounds, fx
     * 48 and the stronger shake.
     */
    private int thrallsGripped;
    private boolean unbound;

    private void fireballReturned(ServerLevel level, ServerPlayer s) {
        // Returning his fireball makes the thrower a fighter and draws his threat.
        this.fighters.add(s.m_20148_());
        this.addThreat(s, 16.0f);
        HerobrineMod.award(s, "herobrine_fireball");

        level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.6f, 0.8f);
        // While enthroned, the hit goes to throneHit and skips damage and stagger.
        if (this.enthroned) {
            this.throneHit(level, s);
            return;
        }

        // A returned fireball deals 16, or 3.2 while flag 1 is set.
        this.hurtInternal(this.m_269291_().m_269104_(s, s), 16.0f * (this.flag(1) ? 0.2f : 1.0f));
        // Stagger needs m_6084_(), mode 1, a visual phase other than 2, no stagger cooldown, and a
        // visual action other than 15.
        if (!this.m_6084_() || this.mode() != 1 || this.visualPhase() == 2 || this.staggerCd != 0 || this.visualAction() == 15) {
            return;
        }
        this.stagger(level, 60);
    }

    /**
     * Runs one step of action a and returns true for every listed code. Each one-shot beat is
     * guarded by a bit in actionHitMask or by castResolved. Nothing here clears them, so repeated
     * calls with a growing s fire each beat at most once, in threshold order.
     */
    private boolean performNew(ServerLevel level, @Nullable ServerPlayer target, byte a, float s, int p, float d) {
        switch (a) {
            case 42: 
            case 43: {
                this.m_21573_().m_26573_();
                if (s >= 0.04f && s < 0.4f) {
                    // Code 42 strafes at +90 degrees and 43 at -90. Speed is 0.62 before s 0.26
                    // and 0.2 after. The 0.28 upward value applies only before s 0.1 when
                    // m_20096_() holds.
                    Vec3 strafe = Vec3.m_82498_((float)0.0f, (float)(this.f_20883_ + (a == 42 ? 90 : -90)));
                    double spd = s < 0.26f ? 0.62 : 0.2;
                    this.m_20334_(strafe.f_82479_ * spd, s < 0.1f && this.m_20096_() ? 0.28 : this.m_20184_().f_82480_, strafe.f_82481_ * spd);
                }
                if (target != null) {
                    this.m_21563_().m_24960_(target, 60.0f, 60.0f);
                }
                return true;
            }
            case 22: {
                this.m_21573_().m_26573_();
                if (s >= 0.38f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SWING.get(), SoundSource.HOSTILE, 1.4f, 0.6f);
                    for (ServerPlayer t : this.players(level, 3.8)) {
                        if (t.m_20270_(this) >= 3.8) continue;
                        this.strike(t, d * 1.1f, 1.25, 0.35);
                        level.m_5594_(null, t.m_20183_(), (SoundEvent)HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 1.3f, 0.8f);
                    }
                }
                return true;
            }
            case 23: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                // The action ends past s 1.8 in p 3, else 2.6, leaving a gap of 6.
                if (s > (p == 3 ? 1.8f : 2.6f)) {
                    this.playAction((byte)-1);
                    this.gap = 6;
                }
                return true;
            }
            case 24: {
                this.m_21573_().m_26573_();
                if (s >= 0.22f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2f, 1.4f);
                    for (ServerPlayer t : this.players(level, 3.4)) {
                        // Shoved players go outward horizontally at 0.85 with 0.2 lift, and only
                        // if inFront within 3.4.
                        if (!this.inFront(t, 3.4)) continue;
                        Vec3 out = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                        t.m_5997_(out.f_82479_ * 0.85, 0.2, out.f_82481_ * 0.85);
                        t.f_19864_ = true;
                    }
                }
                // Beats run shove (bit 1, s 0.22), then lunge (bit 4, 0.45), then strike (bit 2,
                // 0.55). A large jump in s fires all due beats in that order on the same call.
                if (s >= 0.45000002f && (this.actionHitMask & 4) == 0) {
                    this.actionHitMask |= 4;
                    this.lunge(target, 0.55);
                }
                if (s >= 0.55f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SWING.get(), SoundSource.HOSTILE, 1.4f, 0.75f);
                    if (target != null && this.inFront(target, 3.8)) {
                        // When m_21254_() holds, m_36384_(true) runs and an extra sound plays. The
                        // strike still follows.
                        if (target.m_21254_()) {
                            target.m_36384_(true);
                            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12347_, SoundSource.HOSTILE, 1.4f, 0.8f);
                        }
                        this.strike(target, d * 1.3f, 1.3, 0.3);
                        level.m_5594_(null, target.m_20183_(), (SoundEvent)HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 1.4f, 0.65f);
                    }
                }
                return true;
            }
            case 34: {
                this.m_21573_().m_26573_();
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                // The release happens once. With no target, the held object is dropped instead.
                if (s >= 0.85f && !this.castResolved) {
                    this.castResolved = true;
                    if (target != null) {
                        this.hurlRelease(level, target);
                    } else {
                        this.dropHurled(level);
                    }
                }
                return true;
            }
            case 47: {
                this.m_21573_().m_26573_();
                // Horizontal motion is zeroed except in visual phase 2.
                if (this.visualPhase() != 2) {
                    this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                }
                if (target != null && s < 1.78f) {
                    this.m_21563_().m_24960_(target, 20.0f, 20.0f);
                }
                if (s < 0.65f && this.f_19797_ % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.4, this.m_20189_(), 2, 0.5, 0.5, 0.5, 0.05);
                }
                if (s >= 0.65f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    // The grip count starts at 3, adds 2 in visual phase 3, adds 1 when unbound,
                    // and adds 1 per extra player within 40. Phase 3, unbound, with three players
                    // gives 3+2+1+2 = 8.
                    int e = 3 + (this.visualPhase() == 3 ? 2 : 0) + (this.unbound ? 1 : 0) + Math.max(0, this.players(level, 40.0).size() - 1);
                    this.thrallsGripped = Subjugation.grip(level, this, target, e);
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 1.0f, 1.6f);
                    for (ServerPlayer t : this.players(level, 24.0)) {
                        HerobrineNetwork.shake(t, 0.25f);
                    }
                }
                // This sound plays every 10 ticks between grip and yank, and only if something was
                // gripped. Pitch rises with s, so s = 1.0 gives 0.8.
                if (s > 0.65f && s < 1.78f && this.f_19797_ % 10 == 0 && this.thrallsGripped > 0) {
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 0.5f, 0.6f + s * 0.2f);
                }
                if (s >= 1.78f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    Subjugation.yank(level, this);
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 1.4f, 0.7f);
                    level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.3, this.m_20189_(), 40, 0.3, 0.4, 0.3, 0.25);
                    for (ServerPlayer t : this.players(level, 32.0)) {
                        HerobrineNetwork.shake(t, this.thrallsGripped > 0 ? 0.8f : 0.35f);
                    }
                    // fx 48 and the stronger 0.8 shake need at least one gripped thrall.
                    if (this.thrallsGripped > 0) {
                        this.fx(level, (byte)48);
                    }
                }
                // The command goes out at 2.45, after the yank at 1.78.
                if (s >= 2.45f && (this.actionHitMask & 4) == 0) {
                    this.actionHitMask |= 4;
                    Subjugation.command(level, this, target);
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.CAST.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
                }
                return true;
            }
            case 27: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                return true;
            }
            case 30: {
                this.m_21573_().m_26573_();
                if (target != null) {
                    this.m_21563_().m_24960_(target, 50.0f, 50.0f);
                }
                // castResolved is set only with a target, so a missing target delays the throw
                // instead of cancelling it.
                if (s >= 0.62f && !this.castResolved && target != null) {
                    this.castResolved = true;
                    Vec3 hand = this.m_20182_().m_82520_(0.0, (double)this.m_20206_() * 0.85, 0.0).m_82549_(Vec3.m_82498_((float)0.0f, (float)this.f_20883_).m_82490_(1.1));
                    // The fireball leads the target by six times its m_20184_(). It launches from
                    // 85% of his height and 1.1 ahead along f_20883_.
                    Vec3 to = target.m_146892_().m_82549_(target.m_20184_().m_82490_(6.0)).m_82546_(hand);
                    LargeFireball f = new LargeFireball(level, this, to.f_82479_, to.f_82480_, to.f_82481_, 1);
                    f.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
                    level.m_7967_(f);
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 1.4f, 0.6f);
                    // In p 3, a coin flip puts action 30 on a 40 cooldown.
                    if (p == 3 && this.f_19796_.m_188499_()) {
                        this.cooldowns.put((byte)30, 40);
                    }
                }
                return true;
            }
            case 31: {
                this.m_21573_().m_26573_();
                for (int i = 0; i < this.marks.size(); ++i) {
                    // Mark i owns bit i of the mask and fires once s reaches 1.0 + 0.12*i. For
                    // example, the third mark fires at 1.24, so geysers erupt in list order.
                    if (!(s >= 1.0f + (float)i * 0.12f) || (this.actionHitMask & 1 << i) != 0) continue;
                    this.actionHitMask |= 1 << i;
                    this.geyser(level, this.marks.get(i), d);
                }
                return true;
            }
            case 32: {
                this.m_21573_().m_26573_();
                if (s >= 0.9f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0f, 0.6f);
                    for (ServerPlayer u : this.players(level, 13.0)) {
                        // Only players strictly closer than 13 are launched.
                        if (u.m_20270_(this) >= 13.0f) continue;
                        u.m_20334_(u.m_20184_().f_82479_ * 0.3, 1.05, u.m_20184_().f_82481_ * 0.3);
                        u.f_19864_ = true;
                        u.f_19789_ = 0.0f;
                    }
                }
                // From s 0.9 to 1.6, each call damps horizontal motion to 85% and adds 0.045 to y
                // for those within 18 failing m_20096_().
                if (s > 0.9f && s < 1.6f) {
                    for (ServerPlayer u : this.players(level, 18.0)) {
                        if (u.m_20270_(this) >= 18.0f || u.m_20096_()) continue;
                        u.m_20256_(u.m_20184_().m_82542_(0.85, 0.0, 0.85).m_82520_(0.0, 0.045, 0.0));
                        u.f_19864_ = true;
                    }
                }
                // The slam hits only those still failing m_20096_() within 18, then applies a 4.0
                // impact at his position.
                if (s >= 1.6f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.COLLAPSE.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
                    for (ServerPlayer u : this.players(level, 18.0)) {
                        if (u.m_20270_(this) >= 18.0f || u.m_20096_()) continue;
                        u.m_20334_(0.0, -2.4, 0.0);
                        u.f_19864_ = true;
                        this.strike(u, d * 0.35f, 0.0, 0.0);
                    }
                    this.slamImpact(level, this.m_20182_(), 4.0f, d * 0.6f, false);
                }
                return true;
            }
            case 33: {
                this.m_21573_().m_26573_();
                // The split happens once at s 1.1, even with a null target.
                if (s >= 1.1f && !this.castResolved) {
                    this.castResolved = true;
                    this.split(level, target);
                }
                return true;
            }
            case 39: {
                this.m_21573_().m_26573_();
                if (s < 3.05f && this.f_19797_ % 10 == 0) {
                    level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 0.6, 0.1, 0.6, 0.01);
                }
                // Bit 2 (charge sound at 2.75) comes before bit 1 (roar at 3.05), so bit order is
                // not time order.
                if (s >= 2.75f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 2.0f, 0.5f);
                }
                if (s >= 3.05f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0f, 0.8f);
                    this.shockwave(level, 9.0, d * 0.5f, 1.8, true);
                    level.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    // Eight bolts land 45 degrees apart on a ring of radius 7.
                    for (int i = 0; i < 8; ++i) {
                        double ang = (double)i * Math.PI / 4.0;
                        this.bolt(level, this.ground(level, this.m_20182_().m_82520_(Math.cos(ang) * 7.0, 0.0, Math.sin(ang) * 7.0)), false);
                    }
                    for (ServerPlayer u : this.players(level, 40.0)) {
                        HerobrineNetwork.shake(u, 2.0f);
                    }
                    // The roar ends the exposed state by clearing flag 2 and exposedTicks.
                    this.setFlag(2, false);
                    this.exposedTicks = 0;
                }
                return true;
            }
            case 25: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (this.mineTarget != null && (double)s < 0.3) {
                    // The value sent scales from 0 toward 9 as s goes from 0 to 0.3, but
                    // truncation and s < 0.3 cap it at 8. For example, s = 0.15 sends 4.
                    level.m_6801_(this.m_19879_(), this.mineTarget, (int)(s / 0.3f * 9.0f));
                }
                if ((double)s >= 0.3 && !this.castResolved) {
                    this.castResolved = true;
                    // castResolved is set even when griefing is off or mineTarget is null, so the
                    // punch sound still plays exactly once.
                    if (this.mineTarget != null && this.griefing(level)) {
                        level.m_6801_(this.m_19879_(), this.mineTarget, -1);
                        level.m_46953_(this.mineTarget, true, this);
                    }
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 0.8f, 1.2f);
                }
                return true;
            }
            case 26: {
                this.m_21573_().m_26573_();
                if (this.placeBridge) {
                    this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                }
                // With no mineTarget, castResolved stays false and this beat keeps waiting.
                if ((double)s >= 0.28 && !this.castResolved && this.mineTarget != null) {
                    this.castResolved = true;
                    BlockPos pos = this.mineTarget;
                    // A block is placed only if the state check passes and either bridging is on
                    // or his Y is more than 0.9 above the block's Y.
                    if (level.m_8055_(pos).m_247087_() && (this.placeBridge || this.m_20186_() > (double)pos.m_123342_() + 0.9)) {
                        BlockState log = (HerobrineArena.isArena(level) ? Blocks.f_50734_ : Blocks.f_50134_).m_49966_();
                        level.m_7731_(pos, log, 3);
                        level.m_5594_(null, pos, log.m_60827_().m_56777_(), SoundSource.HOSTILE, 1.0f, 0.8f);
                    }
                    // The vector runs from him to the target, so this nudges him toward it at 0.3
                    // horizontally.
                    if (this.placeBridge && target != null) {
                        Vec3 away = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
                        this.m_20334_(away.f_82479_ * 0.3, this.m_20184_().f_82480_, away.f_82481_ * 0.3);
                    }
                }
                return true;
            }
            case 41: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (s >= 0.4f && (this.actionHitMask & 2) == 0) {
                    this.actionHitMask |= 2;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SWEEP.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
                }
                if (s >= 0.56f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    boolean any = false;
                    // This excludes himself and every other HerobrineEntity and HollowEntity.
                    for (LivingEntity t : level.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(3.8, 1.0, 3.8), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
                        // The sweep skips anything beyond 3.8, failing m_20096_(), or more than
                        // 0.6 above his Y.
                        if (t.m_20270_(this) > 3.8 || !t.m_20096_() || t.m_20186_() > this.m_20186_() + 0.6) continue;
                        this.strike(t, d * 0.95f, 0.55, 0.62);
                        any = true;
                        if (!(t instanceof ServerPlayer)) continue;
                        ServerPlayer sp = (ServerPlayer)t;
                        // Only server players get the effect, for 30 ticks at amplifier 2.
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 2, false, false));
                    }
                    // The punch sound plays only if the sweep hit something.
                    level.m_5594_(null, this.m_20183_(), any ? (SoundEvent)HerobrineSounds.PUNCH.get() : SoundEvents.f_12317_, SoundSource.HOSTILE, 1.4f, 0.7f);
                    level.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 1.6, 0.05, 1.6, 0.0);
                    // The ring radius 3.8 matches the sweep reach.
                    this.telegraph(level, (byte)5, this.ground(level, this.m_20182_()), 3.8f, 12);
                }
                return true;
            }
            case 28: {
                this.m_21573_().m_26573_();
                if (s >= 0.7f && !this.castResolved) {
                    this.castResolved = true;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
                    this.telegraph(level, (byte)5, this.ground(level, this.m_20182_()), 9.0f, 16);
                    // Players count only if valid() accepts them.
                    List<LivingEntity> hit = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(9.0), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity) && (!(e instanceof Player) || HerobrineEntity.valid((Player)e)));
                    for (LivingEntity t : hit) {
                        Vec3 out = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                        double dist = out.m_82553_();
                        if (dist > 9.0) continue;
                        // Within 0.001 of his centre, the push uses his f_20883_ facing, avoiding
                        // division by a near-zero distance.
                        out = dist < 0.001 ? Vec3.m_82498_((float)0.0f, (float)this.f_20883_) : out.m_82490_(1.0 / dist);
                        // Force falls linearly from 1.0 at the centre to 0.55 at 9. For example,
                        // distance 4.5 gives 0.775.
                        double fall = 1.0 - dist / 9.0 * 0.45;
                        // Players inside 4.5 are also struck before the push.
                        if (t instanceof Player && dist < 4.5) {
                            this.strike(t, d * 0.45f, 0.0, 0.0);
                        }
                        t.m_5997_(out.f_82479_ * 2.3 * fall, 0.55 * fall, out.f_82481_ * 2.3 * fall);
                        t.f_19864_ = true;
                    }
                    for (Projectile pr : level.m_45976_(Projectile.class, this.m_20191_().m_82400_(9.0))) {
                        // LargeFireballs are left alone. Other projectiles reverse and keep 80%
                        // speed.
                        if (pr instanceof LargeFireball) continue;
                        pr.m_20256_(pr.m_20184_().m_82490_(-0.8));
                        pr.f_19864_ = true;
                    }
                    for (ServerPlayer u : this.players(level, 24.0)) {
                        HerobrineNetwork.shake(u, 0.9f);
                    }
                }
                return true;
            }
            case 29: {
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                if (target != null) {
                    this.m_21563_().m_24960_(target, 40.0f, 40.0f);
                }
                if (s >= 0.85f && !this.castResolved) {
                    this.castResolved = true;
                    level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
                    this.fx(level, (byte)10);
                }
                // The edge crumbles every other tick from s 0.15 to 1.2, by 1 before the snap at
                // 0.85 and by 3 after.
                if (this.living() && s > 0.15f && s < 1.2f && this.f_19797_ % 2 == 0) {
                    HerobrineThreshold.crumbleEdge(level, s < 0.85f ? 1 : 3, this.f_19796_);
                }
                // Shakes repeat on every call inside the 0.85 to 0.95 window.
                if (this.living() && s >= 0.85f && s < 0.95000005f) {
                    for (ServerPlayer u : this.players(level, 64.0)) {
                        HerobrineNetwork.shake(u, 1.2f);
                    }
                }
                if (s >= 1.2f && (this.actionHitMask & 1) == 0) {
                    this.actionHitMask |= 1;
                    this.snapToThrone(level);
                }
                return true;
            }
        }
        // Unlisted action codes return false. Listed ones return true even when no beat fired on
        // this call.
        return false;
    }

}
