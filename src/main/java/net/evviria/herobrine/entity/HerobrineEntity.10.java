package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private final ServerBossEvent boss = new ServerBossEvent(Component.m_237115_("boss.herobrine_recrafted.phase1"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    // farewell clock, counted up each tick once the farewell starts
    private int fw = -1;
    // 0 = not chosen yet, 1/2/3 = the chosen ending
    private byte ending = 0;
    private final List<UUID> anchors = new ArrayList<>();
    @Nullable
    private UUID targetId;
    @Nullable
    private UUID chooserId;
    private boolean enthroned;
    @Nullable
    private UUID catchVictim;
    private boolean thresholdFight;
    private float catchYaw;

    private Vec3 catchHold = Vec3.f_82478_;

    /** Ends the fight: clears helpers and anchors, returns to the arena spot and starts the farewell clock. */
    private void startFarewell(@Nullable ServerPlayer by) {
        // Only the first call does anything. A repeat call returns without restarting the clock or
        // replaying the roar.
        if (mode() == 2) {
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();
        setMode((byte) 2);
        fw = 0;
        // The ending is reset here because chooseEnding only acts while ending is 0.
        ending = 0;
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor anchor) {
                anchor.shatter(false);
            }
        }
        anchors.clear();
        setFlag(1, false);
        setFlag(2, false);
        killClones(level);
        killPawns(level);
        enthroned = false;
        dropHurled(level);
        if (HerobrineArena.isArena(level)) {
            Vec3 spot = thresholdFight ? HerobrineThreshold.CENTRE : HerobrineArena.BOSS_SPOT;
            m_20242_(false);
            m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        }
        m_21573_().m_26573_();
        // With no player given, the previous target and chooser are kept.
        if (by != null) {
            targetId = by.m_20148_();
            chooserId = by.m_20148_();
        }
        boss.m_142711_(0.0F);
        // Phase 2 lands first. Otherwise he drops to phase 1 and plays action 18, which
        // tickFarewell turns into 17 after 1.6.
        if (visualPhase() == 2) {
            startLand(level);
        } else {
            setPhase((byte) 1);
            playAction((byte) 18);
        }
        level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0F, 0.9F);
        fx(level, (byte) 0);
    }

    /** Sends a client effect stage to every player within 80 blocks. */
    private void fx(ServerLevel level, byte stage) {
        HerobrineFxPacket pkt = new HerobrineFxPacket(stage, m_19879_());
        // The search area is a box grown by 80 on every axis, so its corners reach farther than 80
        // blocks.
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(80.0))) {
            HerobrineNetwork.toPlayer(p, pkt);
        }
    }

    // farewell tick at which the ending was chosen
    private int choiceAt = -1;
    private boolean unbound;
    private boolean dreadSent;
    private boolean throneOnArrive;
    @Nullable
    private UUID session;
    private int arenaEmpty;

    private void tickFarewell(ServerLevel level) {
        // t is the value before the increment, so the first farewell tick sees t = 0 and the t > 0
        // window skips it.
        int t = fw++;
        // Only horizontal motion is cancelled, so he can still fall. Phase 2 keeps its own
        // movement.
        if (visualPhase() != 2) {
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
        }
        m_21573_().m_26573_();
        // If the chooser is offline or dead, he falls back to the current target, which may also
        // be null.
        ServerPlayer by = chooserId == null ? null : (ServerPlayer) level.m_46003_(chooserId);
        if (by == null || !by.m_6084_()) {
            by = target(level);
        }
        // He stops looking at the player during the dark ending and once he has knelt into action
        // 17.
        if (by != null && ending != 3 && visualAction() != 17) {
            m_21563_().m_24960_(by, 30.0F, 30.0F);
        }
        byte action = visualAction();
        if (action == 8 && actionTime(0.0F) >= HerobrinePose.length(action)) {
            setPhase((byte) 1);
            m_20242_(false);
            playAction((byte) 17);
        }
        if (action == 18 && actionTime(0.0F) >= 1.6F) {
            playAction((byte) 17);
        }
        // first five seconds: stray bolts, screen shake and ground particles
        if (t > 0 && t < 100) {
            // A bolt lands every 8 ticks from 8 to 96, which makes 12 bolts, each 3 to 10 blocks
            // away at a random angle.
            if (t % 8 == 0) {
                double ang = f_19796_.m_188500_() * 3.141592653589793 * 2.0;
                double r = 3.0 + f_19796_.m_188500_() * 7.0;
                bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * r, 0.0, Math.sin(ang) * r)), false);
            }
            if (t % 6 == 0) {
                for (ServerPlayer p : players(level, 48.0)) {
                    // The shake grows with t, from 0.53 at t = 6 to 0.98 at t = 96.
                    HerobrineNetwork.shake(p, 0.5F + t / 200.0F);
                }
            }
            if (t % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 0.2, m_20189_(), 5, 1.5, 0.1, 1.5, 0.04);
            }
            if (t == 20) {
                shockwave(level, 10.0, 0.0F, 2.0, true);
            }
        }
        if (t == 100) {
            fx(level, (byte) 1);
        }
        // Action 17 is forced here in case the landing or the roar pose has not yet handed over to
        // it.
        if (t == 110) {
            if (visualAction() != 17) {
                setPhase((byte) 1);
                m_20242_(false);
                playAction((byte) 17);
            }
            // flag 32: waiting for a player to choose
            setFlag(32, true);
            fx(level, (byte) 7);
            level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 1.4F, 0.8F);
        }
        // nobody chose in time: ending 1
        if (flag(32) && t >= 430) {
            chooseEnding(level, (byte) 1, by);
        }
        // Nothing past this point runs until an ending is chosen.
        if (choiceAt < 0) {
            return;
        }
        // c counts ticks since the choice. When the timeout picks the ending inside this tick, fw
        // has already advanced, so choiceAt is t + 1 and c is -1 here and reaches 0 on the next
        // tick. A choice made by interaction between ticks gives c = 0 on the next tick.
        int c = t - choiceAt;
        switch (ending) {
            case 1:
            case 2:
                {
                    if (c == 62) {
                        playAction((byte) 9);
                        level.m_5594_(null, m_20183_(), (SoundEvent) SoundEvents.f_12211_.m_203334_(),
                                SoundSource.HOSTILE, 0.7F, 0.5F);
                    }
                    if (c == 40 && ending == 2) {
                        drop(level, new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                        blossom(level);
                    }
                    boolean spare = ending == 2;
                    // Particles appear from c 21 to 111, every 4 ticks until 80 and every 2 ticks
                    // after that.
                    if (c > 20 && c < 112 && c % (c > 80 ? 2 : 4) == 0) {
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123790_, m_20185_(),
                                m_20186_() + 0.3 + f_19796_.m_188500_() * 1.6, m_20189_(), spare ? 2 : 6, 0.35, 0.5,
                                0.35, spare ? 0.015 : 0.02);
                    }
                    if (c == 100) {
                        level.m_5594_(null, m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 1.2F,
                                spare ? 0.7F : 0.5F);
                    }
                    if (c == 112) {
                        playAction((byte) 5);
                        level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.DISSOLVE.get(),
                                SoundSource.HOSTILE, 1.4F, 1.1F);
                        fx(level, (byte) 27);
                    }
                    // dissolve rising from feet to head
                    if (c >= 112 && c < 140) {
                        // The particles rise 2 blocks over 28 ticks. For example, c = 126 puts
                        // them 1.0 above his feet.
                        double y = m_20186_() + (c - 112) / 28.0 * 2.0;
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123783_, m_20185_(), y,
                                m_20189_(), 6, 0.3, 0.08, 0.3, 0.03);
                        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), y, m_20189_(), 3, 0.25, 0.1, 0.25, 0.02);
                    }
                    if (c == 138) {
                        level.m_8767_(spare ? ParticleTypes.f_123810_ : ParticleTypes.f_123746_, m_20185_(),
                                m_20186_() + 1.6, m_20189_(), 30, 0.2, 0.2, 0.2, 0.12);
                    }
                    if (c >= 170) {
                        leave(level, by);
                    }
                    break;
                }
            case 3:
                // While a catch victim is held, tickCatch takes over every tick and the dark
                // ending's own timeline below never runs.
                if (catchVictim != null) {
                    tickCatch(level, c);
                    return;
                }
                if (c == 5) {
                    level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE,
                            2.0F, 0.6F);
                }
                if (c > 10 && c < 40 && c % 5 == 0) {
                    for (ServerPlayer p : players(level, 32.0)) {
                        // The shake grows with c, from 0.55 at c = 15 to 0.88 at c = 35.
                        HerobrineNetwork.shake(p, 0.3F + c / 60.0F);
                    }
                }
                if (c == Math.round(40.0F)) {
                    level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.DEATH_ROAR.get(), SoundSource.HOSTILE,
                            3.0F, 1.0F);
                    level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.DISSOLVE.get(), SoundSource.HOSTILE,
                            2.0F, 0.8F);
                    level.m_8767_(ParticleTypes.f_123812_, m_20185_(), m_20186_() + 1.0, m_20189_(), 1, 0.0, 0.0, 0.0,
                            0.0);
                    shockwave(level, 8.0, 0.0F, 1.6, false);
                    crater(level);
                    // ring of six bolts around the crater
                    for (int i = 0; i < 6; i++) {
                        // The bolts are spaced π/3 apart, which is 60°, at radius 4.
                        double ang = i * 3.141592653589793 / 3.0;
                        bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 4.0, 0.0, Math.sin(ang) * 4.0)),
                                false);
                    }
                    level.m_8606_(0, 6000, true, true);
                }
                if (c >= 82) {
                    leave(level, by);
                }
                break;
            default:
                break;
        }
    }

    /** Sneaking with an empty hand while he waits picks the spare ending. */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // All four conditions are required: farewell mode, the choice window open, sneaking, and
        // an empty hand in the used hand.
        if (mode() == 2 && flag(32) && player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            if (player instanceof ServerPlayer sp) {
                chooseEnding((ServerLevel) m_9236_(), (byte) 2, sp);
            }
            // Both sides report the interaction as handled, but only the server instance, whose
            // player is a ServerPlayer, makes the choice.
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    private void chooseEnding(ServerLevel level, byte which, @Nullable ServerPlayer by) {
        // The first choice wins. The timeout, a later sneak-click or a second caller is ignored
        // until startFarewell resets ending to 0.
        if (ending != 0) {
            return;
        }
        ending = which;
        choiceAt = fw;
        setFlag(32, false);
        if (by != null) {
            chooserId = by.m_20148_();
        }
        switch (which) {
            case 2:
                playAction((byte) 21);
                fx(level, (byte) 8);
                level.m_5594_(null, m_20183_(), SoundEvents.f_144243_, SoundSource.HOSTILE, 1.2F, 0.6F);
                break;
            case 3:
                // in the arena he catches the attacker instead of falling
                if (HerobrineArena.isArena(level) && by != null && !HerobrineAbyss.inAbyss(by)) {
                    catchVictim = by.m_20148_();
                    targetId = by.m_20148_();
                    faceNow(by);
                    catchYaw = f_20883_;
                    // The hold point is his position plus a vector built from catchYaw, scaled to
                    // 1.6.
                    catchHold = m_20182_().m_82549_(Vec3.m_82498_(0.0F, catchYaw).m_82490_(1.6));
                    playAction((byte) 36);
                    fx(level, (byte) 26);
                    HerobrineNetwork.toPlayer(by, new HerobrineFxPacket((byte) 14, m_19879_()));
                    level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.BLADE_CATCH.get(), SoundSource.HOSTILE,
                            2.4F, 1.0F);
                    level.m_5594_(null, m_20183_(), (SoundEvent) HerobrineSounds.CATCH.get(), SoundSource.HOSTILE, 1.6F,
                            0.8F);
                    clash(level);
                    by.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 6, false, false));
                    // This break skips the fallback fall animation. Outside the arena, with no
                    // player, or with the player in the abyss, the plain ending 3 sequence plays
                    // instead.
                    break;
                }
                playAction((byte) 19);
                fx(level, (byte) 9);
                break;
            default:
                playAction((byte) 21);
                fx(level, (byte) 2);
                break;
        }
    }

    /** Spare ending: regrows grass and plants flowers around him when griefing is allowed. */
    private void blossom(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20186_() + 0.5, m_20189_(), 40, 3.0, 0.3, 3.0, 0.0);
        // The particles always show. Only block changes depend on griefing.
        if (!griefing(level)) {
            return;
        }
        BlockState[] flowers = {Blocks.f_50112_.m_49966_(), Blocks.f_50111_.m_49966_(), Blocks.f_50121_.m_49966_(),
                Blocks.f_50120_.m_49966_()};
        for (int i = 0; i < 40; i++) {
            // A Gaussian spread times 4 keeps most tries near him but does not bound them.
            // Repeated tries on one spot fail the air check below.
            BlockPos pos = BlockPos.m_274561_(m_20185_() + f_19796_.m_188583_() * 4.0, m_20186_(),
                    m_20189_() + f_19796_.m_188583_() * 4.0);
            // climb out of solid blocks, then settle onto the ground, three steps at most each
            int up = 0;
            // If the block is still solid after three steps, the air check below skips this try.
            for (; up < 3 && !level.m_8055_(pos).m_60795_(); pos = pos.m_7494_(), up++) {}
            int down = 0;
            for (; down < 3 && level.m_8055_(pos.m_7495_()).m_60795_(); pos = pos.m_7495_(), down++) {}
            BlockState under = level.m_8055_(pos.m_7495_());
            if (under.m_60713_(Blocks.f_50546_) || under.m_60713_(Blocks.f_50493_)) {
                level.m_7731_(pos.m_7495_(), Blocks.f_50440_.m_49966_(), 3);
            }
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_144274_)) {
                level.m_7731_(pos, flowers[f_19796_.m_188503_(flowers.length)], 3);
            }
        }
    }

    /** Dark ending: scars a round crater into the ground when griefing is allowed. */
    private void crater(ServerLevel level) {
        if (!griefing(level)) {
            return;
        }
        // The centre is the block under his feet.
        BlockPos centre = BlockPos.m_274446_(m_20182_()).m_7495_();
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // The radius is 4.3 inside a 9×9 square. (3,3) at 4.24 and (4,1) at 4.12 are kept,
                // while (4,2) at 4.47 and the corners are dropped.
                if (!(d > 4.3)) {
                    BlockPos pos = centre.m_7918_(dx, 0, dz);
                    int s = 0;
                    // The loop sinks through at most three air blocks to find the surface.
                    for (; s < 3 && level.m_8055_(pos).m_60795_(); pos = pos.m_7495_(), s++) {}
                    BlockState st = level.m_8055_(pos);
                    // skip block entities, unbreakable blocks and air
                    if (!st.m_155947_() && !(st.m_60800_(level, pos) < 0.0F) && !st.m_60795_()) {
                        // The rings are d < 1.5 for the core, including the diagonals at 1.41, d <
                        // 3.0 for a 50/50 middle, and the rest for the outer ring, one in three.
                        BlockState scar = d < 1.5 ? Blocks.f_50723_.m_49966_()
                                : d < 3.0
                                ? f_19796_.m_188499_() ? Blocks.f_50080_.m_49966_() : Blocks.f_50134_.m_49966_()
                                : f_19796_.m_188503_(3) == 0 ? Blocks.f_50136_.m_49966_() : Blocks.f_50546_.m_49966_();
                        level.m_7731_(pos, scar, 3);
                        BlockPos up = pos.m_7494_();
                        if (!level.m_8055_(up).m_60795_() && level.m_8055_(up).m_247087_()) {
                            level.m_46961_(up, false);
                        }
                        // One in four middle-ring columns gets a block on top, checked after the
                        // one above may have been broken.
                        if (d >= 2.0 && d < 3.0 && f_19796_.m_188503_(4) == 0 && level.m_8055_(up).m_60795_()) {
                            level.m_7731_(up, Blocks.f_50084_.m_49966_(), 3);
                        }
                    }
                }
            }
        }
    }
}
