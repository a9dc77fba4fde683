package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.event.ShrineRitual;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private final ServerBossEvent boss = new ServerBossEvent(Component.m_237115_("boss.herobrine_recrafted.phase1"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    private int gap = 40;
    private boolean introSent;
    private final List<UUID> anchors = new ArrayList<>();
    private final Set<UUID> fighters = new HashSet<>();
    private final Set<UUID> hurtPlayers = new HashSet<>();
    @Nullable private UUID callerId;
    @Nullable private BlockPos callCore;
    private int claimT = -1;
    private boolean thresholdFight;
    private boolean thresholdArrive;

    private final List<UUID> stones = new ArrayList<>();
    private boolean stonesLifted;
    private boolean housesBurnt;
    private int introDelay;
    @Nullable private ResourceKey<Level> callDim;
    private final Map<UUID, Integer> perched = new HashMap<>();
    private boolean throneOnArrive;
    @Nullable private UUID session;
    private int arenaEmpty;

    private void tearInto(ServerLevel level, List<ServerPlayer> near) {
        ServerLevel arena = HerobrineArena.level(level);
        level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.2F, 1.0F);
        level.m_5594_(null, m_20183_(), HerobrineSounds.TEAR.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        level.m_5594_(null, m_20183_(), HerobrineSounds.VOID_ROAR.get(), SoundSource.HOSTILE, 1.6F, 1.0F);
        for (int i = 0; i < 40; i++) {
            // Gives 40 directions, 9° apart, around a full circle.
            double a = i * Math.PI / 20.0;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(m_20183_().m_7495_())), this.m_20185_() + Math.cos(a) * 1.5, this.m_20186_() + 0.2, this.m_20189_() + Math.sin(a) * 1.5, 0, Math.cos(a), 0.35, Math.sin(a), 0.9);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_() + Math.cos(a) * 0.8, this.m_20186_() + 1.0, this.m_20189_() + Math.sin(a) * 0.8, 0, Math.cos(a) * 0.8, 0.05, Math.sin(a) * 0.8, 1.0);
        }
        telegraph(level, (byte) 5, m_20182_(), 10.0F, 18);
        level.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 160, 1.5, 1.5, 1.5, 0.6);
        if (callCore != null) bolt(level, Vec3.m_82539_(callCore), false);
        if (arena != null && !near.isEmpty()) {
            killClones(level);
            killPawns(level);
            dropHurled(level);
            // The session is created before the heartbeat so the heartbeat stamps the new session.
            session = HerobrineData.get(level).newArenaSession();
            HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
            // The old threshold is purged before rebuilding, and the centre chunk is loaded before
            // anyone is moved there.
            HerobrineThreshold.purge(arena);
            HerobrineThreshold.build(arena);
            arena.m_46865_(BlockPos.m_274446_(HerobrineThreshold.CENTRE));
            for (int i = 0; i < near.size(); i++) {
                ServerPlayer p = near.get(i);
                fighters.add(p.m_20148_());
                HerobrineData.get(level).addArenaPlayer(p.m_20148_());
                Vec3 at = HerobrineThreshold.spot(i, near.size());
                HerobrineArena.takeTo(p, arena, at, yawTo(at, HerobrineThreshold.CENTRE));
                HerobrineThreshold.mark(p);
                HerobrineMod.award(p, "herobrine_threshold");
            }
            claimT = -1;
            thresholdFight = true;
            thresholdArrive = true;
            playAction((byte) -1);
            // Viewers are cleared before the dimension change so the bar does not linger for
            // players left behind.
            boss.m_7706_();
            Vec3 c = HerobrineThreshold.CENTRE;
            this.m_264318_(arena, c.f_82479_, c.f_82480_, c.f_82481_, Set.of(), 0.0F, 0.0F);
            return;
        }
        // With no arena level or nobody nearby, the fight starts here instead.
        claimT = -1;
        introSent = true;
        playAction((byte) -1);
        fx(level, (byte) 4);
        updateBar();
    }

    /**
     * Converts atan2 radians to degrees, then subtracts 90 so that 0 means facing +Z. For example,
     * b one block +Z of a gives atan2(1, 0) = 90°, so the yaw is 0.
     */
    public static float yawTo(Vec3 a, Vec3 b) {
        return (float)(Mth.m_14136_(b.f_82481_ - a.f_82481_, b.f_82479_ - a.f_82479_) * 57.2957763671875) - 90.0F;
    }

    private void arriveThreshold(ServerLevel level) {
        thresholdArrive = false;
        Vec3 c = HerobrineThreshold.CENTRE;
        this.m_6021_(c.f_82479_, c.f_82480_, c.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        ServerPlayer v = claimed(level);
        if (v != null) faceNow(v);
        playAction((byte) 27);
        laugh(level);
        bolt(level, m_20182_(), false);
        for (int i = 0; i < 4; i++) {
            // Four bolts, 90° apart and offset by 0.4 radians, on a ring 4 blocks wide.
            double a = i * Math.PI / 2.0 + 0.4;
            bolt(level, ground(level, m_20182_().m_82520_(Math.cos(a) * 4.0, 0.0, Math.sin(a) * 4.0)), false);
        }
        telegraph(level, (byte) 5, m_20182_(), 9.0F, 16);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 140, 0.6, 1.4, 0.6, 0.3);
        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 50, 1.2, 0.05, 1.2, 0.05);
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 60, 0.35, 1.2, 0.35, 0.05);
        for (ServerPlayer p : players(level, 64.0)) {
            HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 38, this.m_19879_()));
            HerobrineNetwork.shake(p, 0.7F);
        }
        introSent = true;
        introDelay = 112;
        updateBar();
        gap = 60;
    }

    private void tickLivingThreshold(ServerLevel level) {
        if (!HerobrineConfig.LIVING_THRESHOLD.get()) return;
        HerobrineThreshold.ambience(level, this.f_19797_, visualPhase());
        // Forgets stones that are unloaded, no longer a boulder, or dead.
        stones.removeIf(id -> {
            Entity found = level.m_8791_(id);
            return !(found instanceof HerobrineBoulder b) || !b.m_6084_();
        });
        // The flag makes the houses burn only once per entity.
        if (visualPhase() >= 2 && !housesBurnt) {
            housesBurnt = true;
            HerobrineThreshold.burnHouses(level);
        }
        if (this.f_19797_ % 10 == 0) {
            // Players standing high above the threshold are warned, then thrown back towards the centre
            for (ServerPlayer p : players(level, 64.0)) {
                double above = p.m_20186_() - 96.0;
                // The counter grows by 10 on every check, which runs every 10 ticks, so it counts
                // ticks spent standing more than 6 blocks above y 96. Any check where the player
                // is lower or not on the ground resets it to 0 and drops the entry.
                int n = above > 6.0 && p.m_20096_() ? perched.merge(p.m_20148_(), 10, Integer::sum) : 0;
                if (n == 0) {
                    perched.remove(p.m_20148_());
                    continue;
                }
                // The warning fires once, at exactly 40 ticks (the fourth check in a row). The
                // throw follows at 60 ticks, and the entry is then removed so the count starts
                // over.
                if (n == 40) {
                    telegraph(level, (byte) 10, p.m_20182_(), 1.6F, 20);
                    p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.perched").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.2F, 0.7F);
                }
                if (n >= 60) {
                    perched.remove(p.m_20148_());
                    Vec3 to = HerobrineThreshold.CENTRE.m_82546_(p.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    // A player straight above the centre has no horizontal direction, so
                    // normalising would divide by zero. They get only the upward push instead.
                    to = to.m_82556_() < 0.001 ? Vec3.f_82478_ : to.m_82541_();
                    p.m_20334_(to.f_82479_ * 0.6, 0.5, to.f_82481_ * 0.6);
                    // The velocity is marked so it reaches the client. Fall distance is cleared so
                    // the throw itself deals no fall damage.
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                    level.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 40, 0.3, 0.6, 0.3, 0.3);
                    HerobrineNetwork.shake(p, 0.6F);
                }
            }
        }
        // The call site only gets effects while its dimension and chunk are loaded. The whisper
        // interval of 120 is a multiple of 20, so it lines up with this check.
        if (this.f_19797_ % 20 == 0 && callCore != null && callDim != null) {
            ServerLevel home = level.m_7654_().m_129880_(callDim);
            if (home != null && home.m_46749_(callCore)) {
                home.m_8767_(ParticleTypes.f_123777_, callCore.m_123341_() + 0.5, callCore.m_123342_() + 0.2, callCore.m_123343_() + 0.5, 2, 0.3, 0.1, 0.3, 0.01);
                home.m_8767_(ParticleTypes.f_123746_, callCore.m_123341_() + 0.5, callCore.m_123342_() + 0.1, callCore.m_123343_() + 0.5, 2, 0.8, 0.05, 0.8, 0.02);
                if (this.f_19797_ % 120 == 0) home.m_5594_(null, callCore, HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.6F, 0.5F);
            }
        }
    }

    private void liftStones(ServerLevel level) {
        stonesLifted = true;
        stones.clear();
        stones.addAll(HerobrineThreshold.liftStones(level, this));
        level.m_5594_(null, BlockPos.m_274446_(HerobrineThreshold.CENTRE), HerobrineSounds.STONES_RISE.get(), SoundSource.HOSTILE, 3.5F, 1.0F);
        level.m_5594_(null, BlockPos.m_274446_(HerobrineThreshold.CENTRE), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 2.0F, 0.5F);
        for (ServerPlayer p : players(level, 64.0)) {
            HerobrineNetwork.shake(p, 1.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.stones").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        }
    }

    private void dropStone(ServerLevel level, Vec3 at, int hang) {
        HerobrineBoulder best = null;
        double bd = Double.MAX_VALUE;
        for (UUID id : stones) {
            // Only boulders in state 4 can be dropped, and the nearest one wins. It is removed
            // from the list so it cannot be dropped twice.
            if (level.m_8791_(id) instanceof HerobrineBoulder b && b.state() == 4) {
                double d = b.m_20182_().m_82557_(at);
                if (d < bd) {
                    bd = d;
                    best = b;
                }
            }
        }
        if (best == null) return;
        stones.remove(best.m_20148_());
        best.crash(at, hang);
    }

    private void payShrine(ServerLevel level) {
        if (callerId != null) ShrineRitual.repay(level, callerId);
    }

    private boolean canSnap(ServerLevel level) {
        // Inside the arena, a snap to the throne is only allowed while the threshold fight is
        // running.
        if (HerobrineArena.isArena(level) && !thresholdFight) return false;
        if (!HerobrineConfig.ARENA.get() || flag(64) || HerobrineArena.level(level) == null || players(level, 48.0).isEmpty()) return false;
        HerobrineData d = HerobrineData.get(level);
        // Stale sessions are cleared first, so an abandoned arena does not block a new snap
        // through arenaBusy.
        d.dropStaleArena(level.m_46467_());
        if (HerobrineArena.isArena(level)) return thresholdFight;
        return !d.arenaBusy(level.m_46467_());
    }

    private void snapToThrone(ServerLevel level) {
        ServerLevel arena = HerobrineArena.level(level);
        // Does nothing once this entity is removed.
        if (arena == null || m_213877_()) return;
        killClones(level);
        killPawns(level);
        dropHurled(level);
        // The threshold session is kept only if it is still the current one. Otherwise a fresh
        // session is made, so any older Herobrine left in the arena finds itself a stranger in
        // arenaStranger and removes itself.
        if (!thresholdFight || session == null || !session.equals(HerobrineData.get(level).arenaSession())) {
            session = HerobrineData.get(level).newArenaSession();
        }
        thresholdFight = false;
        for (UUID id : stones) {
            // Leftover boulders are discarded before the arena is rebuilt.
            if (arena.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        }
        stones.clear();
        HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
        HerobrineArena.purge(arena);
        HerobrineArena.build(arena);
        arena.m_46865_(BlockPos.m_274446_(HerobrineArena.SEAT));
        List<ServerPlayer> ps = this.players(level, 48.0);
        for (int i = 0; i < ps.size(); i++) {
            ServerPlayer p = ps.get(i);
            fighters.add(p.m_20148_());
            HerobrineData.get(level).addArenaPlayer(p.m_20148_());
            HerobrineArena.take(p, arena, i, ps.size());
            HerobrineMod.award(p, "herobrine_throne");
        }
        Vec3 b = HerobrineArena.SEAT;
        arena.m_5594_(null, BlockPos.m_274446_(b), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 2.0F, 0.9F);
        arena.m_5594_(null, BlockPos.m_274446_(b), HerobrineSounds.TEAR.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        throneOnArrive = true;
        playAction((byte) -1);
        boss.m_7706_();
        this.m_264318_(arena, b.f_82479_, b.f_82480_, b.f_82481_, Set.of(), 0.0F, 0.0F);
    }

    /**
     * Returns true only after this entity has removed itself. A stranger leaves without ending the
     * session or repaying the shrine, because the session belongs to another entity.
     */
    private boolean arenaStranger(ServerLevel level) {
        UUID cur = HerobrineData.get(level).arenaSession();
        boolean stranger = session == null || !session.equals(cur);
        if (!stranger && this.f_19797_ % 20 == 0) HerobrineData.get(level).arenaHeartbeat(level.m_46467_());
        if (!stranger) {
            boolean anyone = level.m_6907_().stream().anyMatch(p -> p.m_6084_() && !p.m_5833_());
            // Counts consecutive ticks with no living non-spectator player. At 100 ticks (5
            // seconds) the fight is given up, unless mode is 2.
            arenaEmpty = anyone ? 0 : arenaEmpty + 1;
            if (arenaEmpty < 100 || mode() == 2) return false;
        }
        killClones(level);
        killPawns(level);
        dropHurled(level);
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor an) an.shatter(false);
        }
        boss.m_7706_();
        if (!stranger) {
            HerobrineData.get(level).endArenaSession(session);
            payShrine(level);
        }
        this.m_146870_();
        return true;
    }

    private void abandonArena(ServerLevel level) {
        for (UUID id : stones) {
            if (level.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        }
        HerobrineData.get(level).endArenaSession(session);
        payShrine(level);
        // Iterates over a copy, because sendBack moves players out of this level's player list.
        for (ServerPlayer p : new ArrayList<>(level.m_6907_())) HerobrineArena.sendBack(p);
        boss.m_7706_();
        this.m_146870_();
    }

    private Vec3 front(double dist) {
        return this.m_20182_().m_82549_(Vec3.m_82498_(0.0F, this.f_20883_).m_82490_(dist));
    }

    private boolean inFront(LivingEntity t, double range) {
        Vec3 to = t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double d = to.m_82553_();
        if (d > range || Math.abs(t.m_20186_() - this.m_20186_()) > 2.6) return false;
        // Targets within 0.8 always count. Past that, the dot product above 0.25 limits hits to
        // about 75° either side of the body facing.
        return d < 0.8 || Vec3.m_82498_(0.0F, this.f_20883_).m_82526_(to.m_82490_(1.0 / d)) > 0.25;
    }

    private void lunge(@Nullable LivingEntity t, double power) {
        Vec3 dir = t == null ? Vec3.m_82498_(0.0F, this.f_20883_) : t.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (dir.m_82556_() < 1e-4) return;
        // No lunge when the target is already within 1.3 blocks. Vertical speed is kept so jumps
        // and falls are not cancelled.
        if (t != null && this.m_20270_(t) < 1.3) return;
        dir = dir.m_82541_().m_82490_(power);
        this.m_20334_(dir.f_82479_, this.m_20184_().f_82480_, dir.f_82481_);
    }

    private void strike(LivingEntity e, float damage, double knock, double up) {
        if (e instanceof Player p && !valid(p)) return;
        // Knockback and hurt tracking only apply when the damage actually landed.
        if (!e.m_6469_(this.m_269291_().m_269333_(this), damage)) return;
        if (e instanceof ServerPlayer sp) {
            hurtPlayers.add(sp.m_20148_());
            HerobrineNetwork.shake(sp, 0.7F);
        }
        Vec3 k = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // A target exactly on this entity's position is pushed along the body facing instead.
        k = k.m_82556_() < 1e-4 ? Vec3.m_82498_(0.0F, this.f_20883_) : k.m_82541_();
        e.m_5997_(k.f_82479_ * knock, up, k.f_82481_ * knock);
        e.f_19864_ = true;
    }

    private void slamImpact(ServerLevel level, Vec3 at, float radius, float damage, boolean big) {
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, big ? 2.2F : 1.2F, big ? 0.9F : 1.2F);
        telegraph(level, (byte) 5, ground(level, at), radius, 16);
        // The box is square and 2.5 tall. The distance check below trims it to a sphere of the
        // given radius.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(radius, 2.5, radius), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            double d = e.m_20182_().m_82554_(at);
            if (d > radius) continue;
            // Damage falls off linearly from full at the centre to 0.45 at the edge. For radius 4,
            // distance 2 and damage 10: f = 0.725, so 7.25 damage, knockback 0.65 and lift 0.6.
            float f = (float) (1.0 - d / radius * 0.55);
            strike(e, damage * f, 0.9 * f, 0.55 * f + 0.2);
        }
        for (ServerPlayer p : players(level, 24.0)) HerobrineNetwork.shake(p, big ? 1.4F : 0.6F);
        BlockPos c = BlockPos.m_274446_(at).m_7495_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(c)), at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, big ? 90 : 30, radius * 0.4, 0.1, radius * 0.4, 0.25);
        // Blocks are thrown only by big slams, when griefing is on and flag 64 is clear.
        if (!big || !griefing(level) || flag(64)) return;
        int thrown = 0;
        // At most 26 tries and at most 9 blocks thrown. The radius starts at 1.2, so the outward
        // direction below is never zero.
        for (int i = 0; i < 26 && thrown < 9; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double r = 1.2 + this.f_19796_.m_188500_() * (radius - 1.2);
            BlockPos b = BlockPos.m_274561_(at.f_82479_ + Math.cos(a) * r, at.f_82480_ - 1.0, at.f_82481_ + Math.sin(a) * r);
            int s = 0;
            // Looks down through up to 3 air blocks to find the ground under the chosen spot.
            while (s < 3 && level.m_8055_(b).m_60795_()) { b = b.m_7495_(); s++; }
            BlockState state = level.m_8055_(b);
            if (!throwable(level, b, state)) continue;
            // The block above must be air or replaceable. A replaceable block is broken without
            // drops to make room for the falling block.
            if (!level.m_8055_(b.m_7494_()).m_60795_()) {
                if (!level.m_8055_(b.m_7494_()).m_247087_()) continue;
                level.m_46961_(b.m_7494_(), false);
            }
            // The thrown block can differ from the one hit, and the ground is left in its scorched
            // state.
            BlockState fly = state.m_60713_(Blocks.f_50440_) ? Blocks.f_50493_.m_49966_() : state;
            level.m_7731_(b, scorched(state), 3);
            FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, b.m_7494_(), fly);
            Vec3 o = Vec3.m_82512_(b).m_82546_(at).m_82542_(1.0, 0.0, 1.0).m_82541_();
            fb.m_20334_(o.f_82479_ * 0.25, 0.45 + this.f_19796_.m_188500_() * 0.35, o.f_82481_ * 0.25);
            // The falling block drops no item if it cannot place.
            fb.f_31943_ = false;
            fb.f_19864_ = true;
            thrown++;
        }
    }
}
