package net.evviria.herobrine.entity;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {
    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);

    private int gap = 40;
    private boolean enthroned;

    // ---------------- Server-only state ----------------
    private final Map<UUID, Float> threat = new HashMap<>();

    // ===== Stolen totem: he seizes the player's Totem of Undying, crushes it, pulls and crushes any
    //       extra ones, then shoves the player away. The victim is held in place until the shove. =====
    @Nullable
    private UUID totemVictim;
    private int totemT;        // sequence clock
    private int totemExtra;    // additional totems to steal after the first
    private int totemDone;     // how many extra totems have been taken so far
    private int totemAll;
    private Vec3 totemHold = Vec3.f_82478_;
    private float totemYaw;
    /** Teleport him back to the throne seat when the sequence ends. */
    private boolean totemReseat;
    public static final int TOTEM_GRAB = 8 + Math.round(6.0F);   // beat showing the stolen totem
    public static final int TOTEM_CRUSH = TOTEM_GRAB + Math.round(34.0F);
    public static final int TOTEM_LINE  = TOTEM_CRUSH + 10;   // after the crush: his laugh

    /**
     * Runs once per tick while a victim is set, driven by totemT. With the constants, grab is 14,
     * crush is 48 and the laugh is 58. The sequence closes 26 ticks after the shove lands.
     */
    private void tickTotem(ServerLevel level) {
        ServerPlayer v = level.m_7654_().m_6846_().m_11259_(totemVictim);
        // Aborts without finishing if the victim is gone, in another level or dead. v may be null
        // here, which endTotem accepts.
        if (v == null || v.m_9236_() != level || !v.m_6084_()) { endTotem(level, v, false); return; }
        int t = ++totemT;
        int shoveAt = totemShove();
        // The push lands 14 ticks after its wind-up beat.
        int shoveHit = shoveAt + Math.round(14.0F);
        // freeze HIM and PIN THE VICTIM in place until the moment of the shove
        m_20256_(Vec3.f_82478_);
        // Yaw and all four rotation fields are rewritten every tick so his body and head never
        // turn away during the sequence.
        m_146922_(totemYaw); f_20883_ = totemYaw; f_20885_ = totemYaw; f_20884_ = totemYaw; f_20886_ = totemYaw;
        if (t < shoveHit) {
            v.m_20256_(Vec3.f_82478_);
            v.f_19864_ = true;
            v.f_19789_ = 0.0F;   // no fall damage built up while held
            // Only snaps the victim back once they drift more than 0.2 blocks (squared distance
            // 0.04), so small jitter is left alone.
            if (v.m_20238_(totemHold) > 0.04) v.m_6021_(totemHold.f_82479_, totemHold.f_82480_, totemHold.f_82481_);
            // Each 30-tick effect is reapplied every 20 ticks, so the hold never lapses between
            // refreshes.
            if (t % 20 == 0) {   // slowed and weakened while held
                v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 6, false, false));
                v.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 4, false, false));
            }
            // Only raises the timer to 10, never shortens a longer one already running.
            v.f_19802_ = Math.max(v.f_19802_, 10);   // keep the held victim invulnerable
        }
        Vec3 hand = totemHand(false);
        // The action cue starts six ticks before the grab at tick 14.
        if (t == 8) playAction((byte) 44);
        // The burst grows with t, from 5 particles at t=1 to 17 at t=13.
        if (t < TOTEM_GRAB) level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.2, v.m_20189_(),
                4 + t, 0.3, 0.4 + t * 0.03, 0.3, 0.25);
        // the seize: the slam, the catch, the totem in his hand
        if (t == TOTEM_GRAB) {
            level.m_5594_(null, BlockPos.m_274446_(hand), HerobrineSounds.TOTEM_SNATCH.get(), SoundSource.HOSTILE, 1.8F, 1.0F);
            level.m_5594_(null, BlockPos.m_274446_(hand), HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.2F, 1.3F);
            level.m_8767_(ParticleTypes.f_123747_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);   // THE SLAM
            level.m_8767_(ParticleTypes.f_123767_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 30, 0.05, 0.05, 0.05, 0.6);
            HerobrineNetwork.shake(v, 1.4F);
        }
        // the totem convulses in his hand until he crushes it
        if (t > TOTEM_GRAB && t < TOTEM_CRUSH) {
            if (t % 3 == 0) level.m_8767_(ParticleTypes.f_123767_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                    2, 0.05, 0.05, 0.05, 0.04);                       // the totem's own pulse
            // Runs only in the last nine ticks before the crush, on even ticks.
            if (t > TOTEM_CRUSH - 10 && t % 2 == 0) level.m_8767_(ParticleTypes.f_123797_, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                    2, 0.04, 0.04, 0.04, 0.1);                        // rising before the crush
            // Fires once, at tick 36.
            if (t == TOTEM_CRUSH - 12) level.m_5594_(null, BlockPos.m_274446_(hand),
                    HerobrineSounds.TOTEM_STRAIN.get(), SoundSource.HOSTILE, 1.2F, 1.0F);   // it STRAINS
        }
        if (t == TOTEM_CRUSH) crushTotem(level, v, hand, true);   // FIRST crush
        if (t == TOTEM_LINE) level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.5F, 0.75F);
        // extra totems: he pulls each remaining one to his other hand, one at a time, and crushes it.
        // The final pass takes every last totem at once.
        int pullStart = totemPullStart();
        // Only runs while extra totems remain. Each extra gets its own 38-tick slot starting at
        // pullStart.
        if (totemExtra > 0 && t >= pullStart && totemDone < totemExtra) {
            final int PHASE = 38;   // per-extra-totem beat: pull at 7 · arrive at 18 · crush at 24
            // For example, pullStart=100 and t=145 gives in=45, phase=7 and k=1, which is the pull
            // of the second extra.
            int in = t - pullStart, phase = in % PHASE, k = in / PHASE;
            // Only the slot matching totemDone acts. A slot index past it does nothing until the
            // previous crush raises totemDone.
            if (k == totemDone) {
                final int GO = Math.round(7), ARRIVE = Math.round(18), CRUSHAT = Math.round(24);
                Vec3 hand2 = totemHand(true);   // left hand — the extra totems
                Vec3 ply = v.m_20182_().m_82520_(0, 1.1, 0);
                if (phase == 0) {
                    playAction((byte) 45);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.0F, 0.8F + totemDone * 0.08F);
                }
                if (phase == GO) {   // the pull — last one: sweep EVERYTHING
                    // The last slot sweeps everything rather than one, so totems picked up during
                    // the sequence are taken too.
                    if (totemDone == totemExtra - 1) {   // FINAL pass: every last totem
                        int more = takeAllTotems(v);
                        // The gold message is shown only when the sweep took more than one. It
                        // reports totemAll + 1.
                        if (more > 1) {
                            v.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.totem_all", totemAll + 1)
                                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
                            level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.1, v.m_20189_(), 30 + more * 6, 0.3, 0.5, 0.3, 0.5);
                        }
                    } else takeOneTotem(v);
                    level.m_5594_(null, v.m_20183_(), HerobrineSounds.TOTEM_TEAR.get(), SoundSource.PLAYERS, 1.4F, 0.95F + totemDone * 0.05F);
                    HerobrineNetwork.toPlayer(v, new HerobrineFxPacket((byte) 31, m_19879_()));
                    HerobrineNetwork.shake(v, 0.8F);
                }
                if (phase > GO && phase < ARRIVE) {   // the totem flies to his hand, accelerating
                    // Squaring fr eases the flight so it speeds up toward the hand. At phase 12,
                    // fr is 5/11 ≈ 0.45 and the lerp uses about 0.21.
                    float fr = (float) (phase - GO) / (ARRIVE - GO);
                    Vec3 tp = ply.m_165921_(hand2, fr * fr);
                    level.m_8767_(ParticleTypes.f_123767_, tp.f_82479_, tp.f_82480_, tp.f_82481_, 4, 0.05, 0.05, 0.05, 0.02);
                    level.m_8767_(ParticleTypes.f_123810_, tp.f_82479_, tp.f_82480_, tp.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (phase == ARRIVE) {
                    level.m_5594_(null, BlockPos.m_274446_(hand2), HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.1F, 1.5F);
                    level.m_8767_(ParticleTypes.f_123747_, hand2.f_82479_, hand2.f_82480_, hand2.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (phase > ARRIVE && phase < CRUSHAT && phase % 2 == 0)
                    level.m_8767_(ParticleTypes.f_123767_, hand2.f_82479_, hand2.f_82480_, hand2.f_82481_, 2, 0.04, 0.04, 0.04, 0.03);
                if (phase == CRUSHAT) { crushTotem(level, v, hand2, false); totemDone++; }
            }
        }
        if (t == shoveAt) {
            playAction((byte) 28);
            level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.2F, 1.3F);
        }
        // the shove: away from him, or back toward the centre if the victim is already far out
        if (t == shoveHit) {
            level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
            telegraph(level, (byte) 5, ground(level, m_20182_()), 6.0F, 14);   // the push ring
            // The push is horizontal only. The y component is zeroed before normalising.
            Vec3 dir = v.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // If the victim stands almost exactly on him, the direction falls back to his fixed
            // facing, avoiding normalising a zero vector.
            dir = dir.m_82556_() < 1.0E-4 ? Vec3.m_82498_(0.0F, totemYaw) : dir.m_82541_();
            Vec3 inward = new Vec3(0.5 - v.m_20185_(), 0.0, 0.5 - v.m_20189_());
            // Beyond 11 blocks from (0.5, 0.5), a push that is not mostly inward (dot below 0.3)
            // is turned toward the centre instead.
            if (Math.hypot(v.m_20185_() - 0.5, v.m_20189_() - 0.5) > 11.0
                    && inward.m_82556_() > 1.0E-3 && dir.m_82526_(inward.m_82541_()) < 0.3) dir = inward.m_82541_();
            v.m_21195_(MobEffects.f_19597_);   // clear the hold's slowness so the push actually moves them
            // Sets velocity directly rather than adding to it: 1.45 horizontally along dir and 0.6
            // upward.
            v.m_20334_(dir.f_82479_ * 1.45, 0.6, dir.f_82481_ * 1.45);
            v.f_19864_ = true;
            v.f_19789_ = 0.0F;
            // mark the shove window for 60 ticks
            v.getPersistentData().m_128356_("herobrine_recrafted.shoved", level.m_46467_() + 60L);
            level.m_8767_(ParticleTypes.f_235902_, m_20185_() + dir.f_82479_ * 1.2, m_20186_() + 1.3, m_20189_() + dir.f_82481_ * 1.2, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, v.m_20185_(), v.m_20186_() + 1.0, v.m_20189_(), 20, 0.3, 0.3, 0.3, 0.2);
            HerobrineNetwork.shake(v, 2.4F);
            HerobrineNetwork.toPlayer(v, new HerobrineFxPacket((byte) 32, m_19879_()));
        }
        // Reached only if the victim survives every earlier tick. Ends as a finished sequence.
        if (t >= shoveHit + 26) endTotem(level, v, true);
    }

    /** Point of the totem hand in front of him at chest height; {@code left} picks the other hand. */
    private Vec3 totemHand(boolean left) {
        // b is the horizontal facing vector and side is b rotated 90°. The hand is 0.55 ahead,
        // 0.32 to a side and 1.85 up.
        Vec3 b = Vec3.m_82498_(0.0F, totemYaw);
        Vec3 side = new Vec3(-b.f_82481_, 0.0, b.f_82479_);
        return m_20182_().m_82549_(b.m_82490_(0.55)).m_82549_(side.m_82490_(left ? 0.32 : -0.32)).m_82520_(0.0, 1.85, 0.0);
    }

    /** Take ONE Totem of Undying from the victim — off-hand first, then the main inventory.
     *  Returns how many were taken (0 or 1). */
    private static int takeOneTotem(ServerPlayer v) {
        // Off-hand is checked before the main inventory list. Armour and other lists are not
        // searched.
        if (v.m_21206_().m_150930_(Items.f_42747_)) {
            v.m_21206_().m_41774_(1);
            // Pushes the changed slot to the client after shrinking the stack.
            v.f_36095_.m_38946_();
            return 1;
        }
        for (ItemStack st : v.m_150109_().f_35974_) {
            if (st.m_150930_(Items.f_42747_)) {
                st.m_41774_(1);
                v.f_36095_.m_38946_();
                return 1;
            }
        }
        return 0;
    }

    /** The FINAL pass: take EVERY remaining totem — off-hand, inventory, and whatever is held on the
     *  cursor in an open menu. Returns the total. */
    private static int takeAllTotems(ServerPlayer v) {
        // Counts whole stack sizes, so a stack of 3 adds 3.
        int n = 0;
        if (v.m_21206_().m_150930_(Items.f_42747_)) {
            n += v.m_21206_().m_41613_();
            // Clears slot 0 of the off-hand list, the slot the check above reads.
            v.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
        }
        for (int i = 0; i < v.m_150109_().f_35974_.size(); i++) {
            if (v.m_150109_().f_35974_.get(i).m_150930_(Items.f_42747_)) {
                n += v.m_150109_().f_35974_.get(i).m_41613_();
                v.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
            }
        }
        // Without this, a totem held on the cursor in an open menu would escape the sweep.
        if (v.f_36096_.m_142621_().m_150930_(Items.f_42747_)) {   // the stack on the cursor
            n += v.f_36096_.m_142621_().m_41613_();
            v.f_36096_.m_142503_(ItemStack.f_41583_);
        }
        // Both the inventory menu and the open menu are synced, since either may show the cleared
        // slots.
        v.m_150109_().m_6596_();
        v.f_36095_.m_38946_();
        v.f_36096_.m_38946_();
        return n;
    }

    /** Crush a totem at {@code at}: sounds, item debris and particles, screen shake, a client FX
     *  packet, then the partial totem effect on the victim. {@code first} marks the first crush. */
    private void crushTotem(ServerLevel level, ServerPlayer v, Vec3 at, boolean first) {
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.TOTEM_CRUSH.get(), SoundSource.HOSTILE, 2.0F, first ? 1.0F : 1.1F);
        level.m_5594_(null, BlockPos.m_274446_(at), SoundEvents.f_12018_, SoundSource.HOSTILE, 1.2F, 0.55F);
        // the totem debris
        level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42747_)),
                at.f_82479_, at.f_82480_, at.f_82481_, 26, 0.06, 0.06, 0.06, 0.18);
        level.m_8767_(ParticleTypes.f_123767_, at.f_82479_, at.f_82480_, at.f_82481_, 24, 0.04, 0.04, 0.04, 0.45);
        level.m_8767_(ParticleTypes.f_123790_, at.f_82479_, at.f_82480_ - 0.1, at.f_82481_, 30, 0.1, 0.05, 0.1, 0.01);
        level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_, 6, 0.05, 0.05, 0.05, 0.02);
        HerobrineNetwork.shake(v, first ? 1.8F : 1.1F);
        HerobrineNetwork.toPlayer(v, new HerobrineFxPacket(first ? (byte) 29 : (byte) 30, m_19879_()));
        partialTotem(level, v);
    }

    /** A weakened totem effect for each crushed totem: a small heal, stacking Regeneration (capped),
     *  Absorption and stacking Fire Resistance (capped). */
    private void partialTotem(ServerLevel level, ServerPlayer v) {
        // Heals 1.5, never above max health.
        v.m_21153_(Math.min(v.m_21233_(), v.m_21223_() + 1.5F));
        MobEffectInstance reg = v.m_21124_(MobEffects.f_19605_);
        MobEffectInstance fr = v.m_21124_(MobEffects.f_19607_);
        v.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
                Math.min(900, (reg == null ? 0 : reg.m_19557_()) + 270), 0));
        // This effect is not stacked. Each crush simply reapplies it for 100 ticks.
        v.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 0));
        v.m_7292_(new MobEffectInstance(MobEffects.f_19607_,
                Math.min(800, (fr == null ? 0 : fr.m_19557_()) + 240), 0));
        level.m_8767_(ParticleTypes.f_123767_, v.m_20185_(), v.m_20186_() + 1.0, v.m_20189_(), 24, 0.35, 0.6, 0.35, 0.35);
        level.m_5594_(null, v.m_20183_(), HerobrineSounds.TOTEM_PARTIAL.get(), SoundSource.PLAYERS, 1.0F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
    }

    /** Close the totem sequence — sheds threat on the victim, tells their client it is over and,
     *  on a finished sequence, takes any remaining totems and grants the advancement.
     *  @param done whether the sequence ran to the end vs was aborted */
    private void endTotem(ServerLevel level, @Nullable ServerPlayer v, boolean done) {
        // Guards against a second call after the sequence has already ended.
        if (totemVictim == null) return;
        // Keeps 30% of the victim's threat.
        threat.put(totemVictim, threatOf(totemVictim) * 0.3F);   // he does not dwell on ONE opponent
        totemVictim = null;
        totemT = 0;
        if (v != null) {
            HerobrineNetwork.toPlayer(v, new HerobrineFxPacket((byte) 33, m_19879_()));
            // The final sweep and the advancement happen only on a finished sequence with the
            // player still present.
            if (done) {
                takeAllTotems(v);
                HerobrineMod.award(v, "herobrine_totem");
            }
        }
        if (totemReseat) {   // snap him back onto the throne
            totemReseat = false;
            Vec3 seat = HerobrineArena.SEAT;
            level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 40, 0.3, 0.8, 0.3, 0.15);
            m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
            m_20256_(Vec3.f_82478_);
            enthroned = true;
            // Reseated facing yaw 0, matching the throne seat.
            m_146922_(0.0F); f_20883_ = 0.0F; f_20885_ = 0.0F;
            playAction((byte) 37);
            level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
        } else {
            m_20242_(false);
            playAction((byte) -1);
        }
        // Enforces a cooldown of at least 30 ticks after the sequence, keeping a longer one if
        // already set.
        gap = Math.max(gap, 30);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // flag 64 keeps the boss bar hidden
        if (!flag(64)) this.boss.m_6543_(player);
    }
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // Removal is unconditional, which is harmless for a player who was never added while flag
        // 64 was set.
        this.boss.m_6539_(player);
    }

    // ---------------- Sounds & behavior ----------------
    @Override
    protected SoundEvent m_7515_() { return null; } // no ambient sound

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        // Flag 1 swaps in a vanilla hurt sound for the mod's own.
        return flag(1) ? SoundEvents.f_144245_ : HerobrineSounds.HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() { return HerobrineSounds.DEATH_ROAR.get(); }

    @Override
    protected float m_6121_() { return 1.2F; }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (visualPhase() == 2) return;   // no footsteps in visual phase 2
        // Phase 3 steps are louder (0.55 against 0.4). Pitch varies randomly between 0.9 and 1.1.
        m_5496_(HerobrineSounds.STEP.get(), visualPhase() == 3 ? 0.55F : 0.4F, 0.9F + f_19796_.m_188501_() * 0.2F);
        m_5496_(state.m_60827_().m_56776_(), 0.15F, 0.8F);
    }

    @Override public MobType m_6336_() { return MobType.f_21640_; }
    @Override protected boolean m_6125_() { return false; }
}
