package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private boolean anchorsSpawned;
    private final List<Vec3> marks = new ArrayList<>();
    @Nullable
    private UUID targetId;
    private boolean enthroned;
    private int throneWave;
    private int throneCastCd;
    private int hurlCd;
    private int delayedBolts;
    private int geyserIn;
    private final List<UUID> pawns = new ArrayList<>();
    private final List<Vec3> geyserLater = new ArrayList<>();
    private final List<UUID> clones = new ArrayList<>();
    private boolean unbound;

    /** Tick counter of the throne-break sequence; -1 while it is not running. */
    private int throneBreakT = -1;

    /**
     * Advances the throne-break sequence by one tick. At c >= 28 it resets the counter to -1
     * before calling breakThrone, so the break runs once and the sequence stops.
     */
    private void tickThroneBreak(ServerLevel level) {
        int c = ++throneBreakT;
        Vec3 seat = HerobrineArena.SEAT;
        m_20256_(Vec3.f_82478_);

        // Jitter on the seat, growing as the sequence goes on.
        m_6021_(seat.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.08 * c / 10.0, seat.f_82480_,
                seat.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.08 * c / 10.0);
        // One crack attempt for c = 0..5, rising to five by c = 24..29.
        crackThrone(level, 1 + c / 6);
        // Every 6 ticks the sound pitch and shake strength rise with c. At c = 24 the pitch is
        // 1.08 and the shake is 1.36.
        if (c % 6 == 0) {
            level.m_5594_(null, m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 1.6F,
                    0.6F + c * 0.02F);
            for (ServerPlayer p : players(level, 64.0)) HerobrineNetwork.shake(p, 0.4F + c * 0.04F);
        }
        // Occasional bolts around the seat; four particle streams converge on it.
        if (c % 7 == 3) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            bolt(level, ground(level, seat.m_82520_(Math.cos(a) * 3.5, 0, Math.sin(a) * 3.5 + 1.5)), false);
        }
        for (int i = 0; i < 4; i++) {
            double a = i * Math.PI / 2.0 + Math.PI / 4.0;
            // u reaches 1 at c = 28, so the four streams arrive at the seat on the tick the throne
            // breaks. They start at the four diagonals, 12 blocks out from the fixed point (0.5,
            // 65.6, 0.5).
            double u = Math.min(1.0, c / 28.0);
            Vec3 from = new Vec3(0.5 + Math.cos(a) * 12, 65.6, 0.5 + Math.sin(a) * 12);
            Vec3 q = from.m_165921_(seat.m_82520_(0, 1.2, 0), u);
            level.m_8767_(ParticleTypes.f_123810_, q.f_82479_, q.f_82480_, q.f_82481_, 3, 0.1, 0.1, 0.1, 0.02);
            level.m_8767_(ParticleTypes.f_123745_, q.f_82479_, q.f_82480_, q.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
        }
        // Four ticks before the break.
        if (c == 24) {
            fx(level, (byte) 47);
            level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.0F, 0.8F);
        }
        if (c >= 28) {
            throneBreakT = -1;
            breakThrone(level);
        }
    }

    /** Spawns crack particles on up to n random non-air blocks of the throne. */
    private void crackThrone(ServerLevel level, int n) {
        // Offsets cover x -3..3, y -2..5 and z -2..1 around the seat block. Air picks are skipped,
        // so fewer than n blocks may crack.
        BlockPos c = BlockPos.m_274446_(HerobrineArena.SEAT);
        for (int i = 0; i < n; i++) {
            BlockPos b = c.m_7918_((int) (f_19796_.m_188503_(7) - 3),
                    (int) (f_19796_.m_188503_(8) - 2), (int) (f_19796_.m_188503_(4) - 2));
            BlockState st = level.m_8055_(b);
            if (st.m_60795_()) continue;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, st),
                    b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                    10, 0.35, 0.35, 0.35, 0.1);
            level.m_8767_(ParticleTypes.f_123762_, b.m_123341_() + 0.5, b.m_123342_() + 0.5, b.m_123343_() + 0.5,
                    2, 0.3, 0.3, 0.3, 0.01);
            if (f_19796_.m_188503_(3) == 0)
                level.m_8767_(ParticleTypes.f_123746_, b.m_123341_() + 0.5, b.m_123342_() + 0.6,
                        b.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.03);
        }
    }

    // ===================== THRONE =====================

    /** Casts one randomly chosen attack at the target from the throne. */
    private void throneCast(ServerLevel level, ServerPlayer t) {
        // The action is only replaced while action 37 is playing.
        if (visualAction() == 37) playAction((byte) 40);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_() + 0.6, m_20186_() + 2.2, m_20189_() + 0.4, 20, 0.2, 0.2, 0.2, 0.05);
        // Cooldown is max(40, 80 - 8 * wave) plus 0..29. Wave 0 gives 80..109 ticks; wave 5 and
        // later give 40..69.
        throneCastCd = Math.max(40, 80 - throneWave * 8) + f_19796_.m_188503_(30);

        // Six outcomes: cases 0 and 1 both hurl (2 in 6), and default covers only 5 (1 in 6).
        switch (f_19796_.m_188503_(6)) {
            case 0, 1 -> { hurlStart(level, t); hurlCd = 26; }
            case 2 -> { // delayed bolts on marked spots ahead of the target
                // Clearing drops any marks still pending from an earlier cast. delayedBolts uses
                // the same 26 ticks as the telegraphs.
                marks.clear();
                for (int i = 0; i < 5; i++) {
                    // Each mark sits where the target would be after 10 ticks at its current
                    // velocity, with a Gaussian spread of 3 blocks on x and z.
                    Vec3 at = ground(level, t.m_20182_().m_82549_(t.m_20184_().m_82490_(10))
                            .m_82520_(f_19796_.m_188583_() * 3, 0, f_19796_.m_188583_() * 3));
                    telegraph(level, (byte) 1, at, 1.6F, 26);
                    marks.add(at);
                }
                delayedBolts = 26;
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.4F, 1.0F);
            }
            case 3 -> { // two fireballs aimed ahead of the target
                for (int i = 0; i < 2; i++) {
                    // The hand offsets are fixed world-axis offsets and do not turn with his
                    // facing.
                    Vec3 hand = m_20182_().m_82520_(i == 0 ? -0.8 : 0.8, 2.2, 0.6);
                    // Aims at the target's eye position led by 8 ticks of its velocity. The
                    // fireball is moved to the hand after construction.
                    Vec3 aim = t.m_146892_().m_82549_(t.m_20184_().m_82490_(8)).m_82546_(hand);
                    LargeFireball fb = new LargeFireball(level, this, aim.f_82479_, aim.f_82480_, aim.f_82481_, 1);
                    fb.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
                    level.m_7967_(fb);
                }
                level.m_5594_(null, m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 1.6F, 0.5F);
            }
            case 4 -> { // geysers marked around the target, erupting after a delay
                // Replaces any pending geysers. geyserIn matches the 24-tick telegraph.
                geyserLater.clear();
                for (int i = 0; i < 4; i++) {
                    Vec3 at = ground(level, t.m_20182_().m_82520_(f_19796_.m_188583_() * 2.5, 0, f_19796_.m_188583_() * 2.5));
                    geyserLater.add(at);
                    telegraph(level, (byte) 13, at, 1.5F, 24);
                }
                geyserIn = 24;
                level.m_5594_(null, m_20183_(), SoundEvents.f_12030_, SoundSource.HOSTILE, 2.0F, 0.6F);
            }
            default -> { // three orbs in a spread toward the target
                Vec3 hand = m_20182_().m_82520_(0, 2.4, 0.8);
                // Orb damage is the attack attribute times the configured multiplier, and each orb
                // deals 80% of that.
                float dmg = (float) m_21133_(Attributes.f_22281_) * HerobrineConfig.DAMAGE_MULT.get().floatValue();
                for (int i = 0; i < 3; i++) {
                    // The three directions are rotated by -0.3, 0 and +0.3 around the aim, and
                    // each orb moves at 0.42 per tick.
                    Vec3 dir = t.m_146892_().m_82546_(hand).m_82541_().m_82524_((i - 1) * 0.3F);
                    level.m_7967_(new HerobrineOrb(level, this, hand, dir.m_82490_(0.42), t, dmg * 0.8F));
                }
                level.m_5594_(null, m_20183_(), HerobrineSounds.CAST.get(), SoundSource.HOSTILE, 1.6F, 1.0F);
            }
        }
    }

    /** Ends the throne phase: wrecks the throne, knocks players back and drops him staggered into the arena. */
    private void breakThrone(ServerLevel level) {
        // Flags, pawns, clones and hurled objects are cleared before any effects. Setting unbound
        // also widens the pawn pool in summonPawnsAround.
        enthroned = false;
        unbound = true;
        anchorsSpawned = false;
        killPawns(level);
        killClones(level);
        dropHurled(level);
        setFlag(1, false);
        m_20242_(false);

        BlockPos c = BlockPos.m_274446_(HerobrineArena.SEAT);
        Vec3 cv = Vec3.m_82512_(c);
        level.m_8767_(ParticleTypes.f_123812_, c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 0.5, 3, 1.2, 1.0, 0.6, 0);
        level.m_8767_(ParticleTypes.f_123747_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 2, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_ + 1.5, 1, 0, 0, 0, 0);

        level.m_8767_(ParticleTypes.f_123746_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 120, 1.5, 1.5, 1.0, 0.25);
        level.m_8767_(ParticleTypes.f_123756_, cv.f_82479_, cv.f_82480_ + 1, cv.f_82481_, 30, 1.2, 1, 1.0, 0);
        for (int i = 0; i < 64; i++) {
            double a = i * Math.PI / 32.0;
            level.m_8767_(ParticleTypes.f_123745_, cv.f_82479_ + Math.cos(a) * 1.5, 64.2, cv.f_82481_ + Math.sin(a) * 1.5,
                    0, Math.cos(a) * 1.1, 0.02, Math.sin(a) * 1.1, 1);
            level.m_8767_(ParticleTypes.f_123755_, cv.f_82479_ + Math.cos(a) * 1.5, 64.4, cv.f_82481_ + Math.sin(a) * 1.5,
                    0, Math.cos(a) * 0.6, 0.05, Math.sin(a) * 0.6, 1);
        }
        telegraph(level, (byte) 5, new Vec3(cv.f_82479_, 64.0, cv.f_82481_ + 2), 14.0F, 18);

        // The structure comes apart. Some of its solid blocks launch outward as falling blocks.
        for (BlockPos b : BlockPos.m_121940_(c.m_7918_(-4, -2, -4), c.m_7918_(4, 11, 3))) {
            BlockState st = level.m_8055_(b);
            if (st.m_60795_() || b.m_123342_() < 64) continue;
            // st was read before this replacement, so a launched block keeps the original state.
            level.m_7731_(b, Blocks.f_50016_.m_49966_(), 3);
            if (!st.m_60812_(level, b).m_83281_() && !st.m_60713_(Blocks.f_50184_)
                    && f_19796_.m_188503_(2) == 0) {
                FallingBlockEntity f = FallingBlockEntity.m_201971_(level, b.m_7949_(), st);
                f.f_31943_ = false;
                // Launch speed is outward from the seat, plus a +z push: dz gets +2.0 before
                // scaling and +0.25..0.60 after. Vertical speed is 0.55..1.15.
                double dx = (b.m_123341_() + 0.5) - cv.f_82479_;
                double dz = (b.m_123343_() + 0.5) - cv.f_82481_ + 2.0;
                f.m_20334_(dx * 0.18 + f_19796_.m_188583_() * 0.15, 0.55 + f_19796_.m_188500_() * 0.6,
                        dz * 0.12 + 0.25 + f_19796_.m_188500_() * 0.35);
                f.f_19864_ = true;
            }
        }
        // A rubble floor where the seat stood.
        for (int dx = -3; dx <= 3; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos f = new BlockPos(c.m_123341_() + dx, 63, c.m_123343_() + dz);
            // Keeps a rough disc: (3,1) is dropped (10 > 9) and (2,2) is kept (8). One in four
            // rubble blocks gets a block placed above it if that space is air.
            if (dx * dx + dz * dz > 9) continue;
            level.m_7731_(f, (f_19796_.m_188503_(3) == 0 ? Blocks.f_50450_
                    : f_19796_.m_188499_() ? Blocks.f_50736_ : Blocks.f_50730_).m_49966_(), 3);
            if (f_19796_.m_188503_(4) == 0 && level.m_8055_(f.m_7494_()).m_60795_())
                level.m_7731_(f.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        }

        // Knock nearby players outward, harder the closer they stand.
        for (ServerPlayer p : players(level, 64)) {
            // Height is ignored; only horizontal distance counts.
            Vec3 d = p.m_20182_().m_82546_(cv).m_82542_(1, 0, 1);
            double dist = d.m_82553_();
            // The lower bound avoids normalizing a zero vector for a player standing on the
            // centre.
            if (dist < 12 && dist > 0.001) {
                d = d.m_82541_();
                // k = 1.4 * (1 - dist / 12) + 0.3: 1.7 at the centre, 1.0 at 6 blocks, near 0.3 at
                // the edge.
                double k = 1.4 * (1 - dist / 12) + 0.3;
                p.m_20334_(d.f_82479_ * k, 0.5, d.f_82481_ * k);
                p.f_19864_ = true;
                p.f_19789_ = 0;
            }
        }
        level.m_5594_(null, c, HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 3.0F, 0.55F);
        level.m_5594_(null, c, HerobrineSounds.CLAIM_TEAR.get(), SoundSource.HOSTILE, 3.0F, 0.6F);
        level.m_5594_(null, c, HerobrineSounds.ANCHOR_BREAK.get(), SoundSource.HOSTILE, 3.0F, 0.6F);
        level.m_5594_(null, c, HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0F, 0.9F);
        level.m_5594_(null, c, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F, 0.7F);

        // Placed around where he stands before he is moved below.
        for (int i = 0; i < 6; i++) { // a ring of bolts around him
            double ang = i * Math.PI / 3.0;
            bolt(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * 4, 0, Math.sin(ang) * 4)), false);
        }

        // Drop him above the boss spot, staggered.
        Vec3 b = HerobrineArena.BOSS_SPOT;
        m_6021_(b.f_82479_, b.f_82480_ + 3.0, b.f_82481_);
        m_20334_(0, -0.3, 0.25);
        playAction((byte) 39);
        // 3.05 s * 20 = 61 ticks.
        expose(Math.round(3.05F * 20));
        level.m_5594_(null, m_20183_(), HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        fx(level, (byte) 20);
        for (ServerPlayer p : players(level, 64)) {
            HerobrineNetwork.shake(p, 2.4F);
            HerobrineMod.award(p, "herobrine_throne_breaker");
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_broken")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
        }
        // Once unbound: a fixed movement speed and more attack damage.
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.40);
        Objects.requireNonNull(m_21051_(Attributes.f_22281_)).m_22100_(m_21172_(Attributes.f_22281_) * 1.30);
    }

    // ===================== WAVES =====================

    /** Announces the wave, then splits into clones and summons pawns. */
    private void spawnWave(ServerLevel level, @Nullable ServerPlayer t) {
        for (ServerPlayer p : players(level, 64))
            p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.wave", throneWave)
                    .m_130940_(ChatFormatting.RED), true);
        level.m_5594_(null, m_20183_(), HerobrineSounds.SNAP.get(), SoundSource.HOSTILE, 2.0F, 0.8F);
        playAction((byte) 38);
        splitAround(level, t);
        // Clones come before pawns. Pawn count is min(8, 2 + wave): 3 at wave 1, 8 from wave 6.
        summonPawns(level, t, Math.min(8, 2 + throneWave));
    }


    /** Spawns clones spread over the nearby players, each aimed at the player it appeared by. */
    private void splitAround(ServerLevel level, @Nullable ServerPlayer t) {
        List<ServerPlayer> g = group(level, t, 40);
        // Base 2, or 3 if flag 16 is set, plus 1 while enthroned, plus up to 2 for extra players,
        // so at most 6.
        int n = (flag(16) ? 3 : 2) + (enthroned ? 1 : 0) + Math.min(2, Math.max(0, g.size() - 1));
        for (int i = 0; i < n; i++) {
            // Clones go to players round-robin. With no group and no target they centre on him and
            // get no target.
            ServerPlayer on = g.isEmpty() ? t : g.get(i % g.size());
            Vec3 c = on == null ? m_20182_() : on.m_20182_();
            double ang = i * Math.PI * 2 / n + f_19796_.m_188500_() * 0.6;
            Vec3 s = TeleportHelper.findSafeSpot(level, this, c.f_82479_ + Math.cos(ang) * 6,
                    c.f_82480_, c.f_82481_ + Math.sin(ang) * 6, 4);
            // A missing safe spot skips that clone, so fewer than n may appear.
            if (s == null) continue;
            HerobrineEntity cl = HerobrineMod.HEROBRINE.get().m_20615_(level);
            if (cl == null) continue;
            cl.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, m_146908_(), 0);
            cl.initClone(this);
            if (on != null) cl.targetId = on.m_20148_();
            level.m_7967_(cl);
            clones.add(cl.m_20148_());
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1, s.f_82481_, 40, 0.3, 0.9, 0.3, 0.06);
            telegraph(level, (byte) 12, s, 1.2F, 20);
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.CORRUPT.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        for (ServerPlayer p : players(level, 48))
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.split")
                    .m_130940_(ChatFormatting.RED), true);
    }

    /**
     * Summons pawns shared out over the nearby players. Each extra player adds one
     * pawn, up to 10 in all.
     */
    private void summonPawns(ServerLevel level, @Nullable ServerPlayer t, int n) {
        List<ServerPlayer> g = group(level, t, 40);
        // The cap of 10 applies only with more than one player. Example: n = 5 with 3 players
        // gives 7, shared as 3, 2, 2.
        if (g.size() > 1) n = Math.min(n + (g.size() - 1), 10);
        if (g.isEmpty()) {
            summonPawnsAround(level, t, n);
            return;
        }
        // The shares differ by at most one, and the rounding covers every n.
        int[] share = new int[g.size()];
        for (int i = 0; i < n; i++) share[i % g.size()]++;
        for (int i = 0; i < g.size(); i++) {
            // When n is smaller than the group, the later players get no pawns.
            if (share[i] > 0) summonPawnsAround(level, g.get(i), share[i]);
        }
    }

    private void summonPawnsAround(ServerLevel level, @Nullable ServerPlayer t, int n) {
        Vec3 c = t == null ? m_20182_() : t.m_20182_();
        // Enthroned or unbound, every pawn kind can appear; otherwise only three of them.
        byte[] pool = enthroned || unbound
                ? new byte[]{0, 2, 1, 3, 4}
                : new byte[]{0, 2, 4};
        for (int i = 0; i < n; i++) {
            HollowEntity v = HerobrineMod.HOLLOW.get().m_20615_(level);
            if (v == null) continue;
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            Vec3 s = TeleportHelper.findSafeSpot(level, v, c.f_82479_ + Math.cos(ang) * 6,
                    c.f_82480_, c.f_82481_ + Math.sin(ang) * 6, 4);
            if (s == null) continue;
            v.setup(pool[f_19796_.m_188503_(pool.length)], 900).rise();
            v.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, f_19796_.m_188501_() * 360, 0);
            v.getPersistentData().m_128379_("herobrine_recrafted.pawn", true);
            if (t != null) v.m_6710_(t);
            level.m_7967_(v);
            // Ids are kept so that killPawns can remove these pawns later.
            pawns.add(v.m_20148_());
            level.m_8767_(ParticleTypes.f_123765_, s.f_82479_, s.f_82480_ + 0.2, s.f_82481_, 25, 0.3, 0.1, 0.3, 0.05);
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1, s.f_82481_, 20, 0.2, 0.6, 0.2, 0.05);
            level.m_5594_(null, BlockPos.m_274446_(s), HerobrineSounds.PAWN.get(), SoundSource.HOSTILE, 1.2F, 0.9F + f_19796_.m_188501_() * 0.3F);
        }
    }

    /**
     * Removes all pawns: hollows are dissolved, other mobs discarded. Then releases
     * everything subjugated by him.
     */
    private void killPawns(ServerLevel level) {
        // Ids with no matching entity are skipped. The list is cleared regardless, and subjugated
        // entities are released after the pawns.
        for (UUID id : pawns) {
            if (level.m_8791_(id) instanceof HollowEntity h) h.dissolve(level);
            else if (level.m_8791_(id) instanceof Mob m) m.m_146870_();
        }
        pawns.clear();
        Subjugation.releaseAll(level, this);
    }

}
