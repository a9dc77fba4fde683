package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    private int gap = 40;

    private int exposedTicks;
    private int staggerCd;
    private int ascents;
    private boolean anchorsSpawned;
    private boolean pendingEnrage;
    private boolean pendingStagger;
    private double flightBaseY;
    private final List<Vec3> marks = new ArrayList<>();

    private final List<UUID> anchors = new ArrayList<>();
    private final Set<UUID> fighters = new HashSet<>();
    private int stuckTicks; // no-progress detector: drives bridge-building and mining
    private int guardCount;
    private final long[] meleeTimes = { -999L, -999L, -999L }; // game-time of recent strikes
    private @Nullable BlockPos mineTarget;
    private boolean placeBridge; // mine ahead was unsafe — fill the gap below instead
    private boolean arenaPending;

    private boolean enthroned;
    private int waveCd;
    private int throneCastCd;
    private int delayedBolts;

    private final List<UUID> stones = new ArrayList<>();
    private boolean unbound;
    private int sealsLeft;
    private boolean totemReseat;

    /** Shared tail of every action: picks the next gap and runs the per-action follow-up. */
    private void finishAction(ServerLevel level, byte action, @Nullable ServerPlayer t) {
        int p = visualPhase();
        // Actions 35 and 37 leave the gap and the current action untouched, and 38 and 40 only
        // chain into action 37. Both return before a new gap is rolled.
        if (action == 35 || action == 37) return;
        if (action == 38 || action == 40) { playAction((byte) 37); return; }
        playAction((byte) -1);
        // Gap ranges: unbound 3 to 8, phase 3 from 8 to 17, phase 2 from 18 to 31, otherwise 26 to
        // 41. Each adds nextInt(n), so the top is base + n - 1.
        gap = unbound ? 3 + f_19796_.m_188503_(6)
                : p == 3 ? 8 + f_19796_.m_188503_(10)
                : p == 2 ? 18 + f_19796_.m_188503_(14) : 26 + f_19796_.m_188503_(16);
        switch (action) {
            case 2 -> m_20242_(true);
            // In phase 3 against a target more than 4 away, action 7 is chained at once when its
            // cooldown is under 40: the cooldown is cleared and the gap set to 0.
            case 6 -> { if (p == 3 && t != null && m_20270_(t) > 4.0F && cd((byte) 7) < 40) { cooldowns.put((byte) 7, 0); gap = 0; } }
            // A pending enrage wins over a pending stagger. If both are set, only the enrage runs
            // and pendingStagger stays set.
            case 8 -> { setPhase((byte) 1); m_20242_(false); if (pendingEnrage) { pendingEnrage = false; enrage(level); } else if (pendingStagger) { pendingStagger = false; stagger(level, 100); } }
            case 10 -> { gap = 0; }
            case 14 -> {
                setFlag(2, false);
                exposedTicks = 0;
                gap = 6;
                // Still in visual phase 1 while in band 2, he ascends again. Clearing
                // anchorsSpawned lets a new set of anchors spawn.
                if (band() == 2 && visualPhase() == 1) { anchorsSpawned = false; ascend(level); }
                else if (t != null && players(level, 3.6).stream().anyMatch(pl -> pl.m_20270_(this) < 3.6)) { cooldowns.put((byte) 28, 0); startAttack(level, (byte) 28, t); }
            }
            case 15 -> { gap = 4; arenaPending = true; }
            case 22, 24 -> gap = 4;
            // With stuckTicks at 18 after mining or bridging, the next stall needs 12 more ticks
            // to reach patience 30. Against the 14-tick patience it triggers on the next check.
            case 25, 26 -> { gap = 0; stuckTicks = 18; mineTarget = null; }
            case 41 -> { gap = p == 3 ? 2 : 10; }
            // A phase-3 sidestep also caps action 12's cooldown at 20.
            case 42, 43 -> { gap = p == 3 ? 0 : 3; if (p == 3 && cd((byte) 12) > 20) cooldowns.put((byte) 12, 20); }
            default -> {}
        }
    }

    private void ascend(ServerLevel level) {
        flightBaseY = m_20186_();
        m_21573_().m_26573_();
        m_20256_(Vec3.f_82478_);
        setPhase((byte) 2);
        playAction((byte) 2);
        m_20242_(true);
        level.m_5594_(null, m_20183_(), HerobrineSounds.RISE.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR.get(), SoundSource.HOSTILE, 2.0f, 1.15f);
        if (ascents++ == 0) fx(level, (byte) 5); // only on the first ascent
    }

    private void startLand(ServerLevel level) {
        flightBaseY = ground(level, m_20182_()).f_82480_;
        playAction((byte) 8);
        level.m_5594_(null, m_20183_(), HerobrineSounds.WARN.get(), SoundSource.HOSTILE, 1.2f, 0.7f);
        telegraph(level, (byte) 2, ground(level, m_20182_()), 3.2f, 20);
    }

    private void enrage(ServerLevel level) {
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor anchor) anchor.shatter(false);
        }
        anchors.clear();
        setFlag(1, false);
        setPhase((byte) 3);
        playAction((byte) 15);
        m_20242_(false);
        level.m_5594_(null, m_20183_(), HerobrineSounds.ROAR_DEEP.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 2.0f, 0.7f);
        fx(level, (byte) 6);
        // Throws if the attribute is absent. The base is set to 0.34 and nothing here sets it
        // back.
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.34);
    }

    private void stagger(ServerLevel level, int ticks) {
        if (living() && !stones.isEmpty()) {
            // scatter up to three stones around him, landing one after another
            for (int i = 0; i < 3 && !stones.isEmpty(); i++) {
                double ang = f_19796_.m_188500_() * Math.PI * 2.0;
                // The x and z radii are rolled separately, each 5 to 9, so landing spots fill a
                // square ring, not a circle. Landing delays run 16, 24, 32.
                dropStone(level, ground(level, m_20182_().m_82520_(Math.cos(ang) * (5 + f_19796_.m_188503_(5)), 0.0, Math.sin(ang) * (5 + f_19796_.m_188503_(5)))), 16 + i * 8);
            }
        }
        playAction((byte) 14);
        setFlag(2, true);
        exposedTicks = ticks;
        // Reaction window before another stagger. The axe guard-break path overrides it to 120
        // afterwards.
        staggerCd = 400;
        level.m_5594_(null, m_20183_(), HerobrineSounds.STAGGER.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
        level.m_5594_(null, m_20183_(), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 1.2f, 1.3f);
        for (ServerPlayer p : players(level, 40.0)) {
            HerobrineMod.award(p, "herobrine_stagger");
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.staggered").m_130940_(ChatFormatting.GOLD), true);
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(m_20183_().m_7495_())), m_20185_(), m_20186_() + 0.1, m_20189_(), 40, 1.0, 0.1, 1.0, 0.2);
    }

    private void expose(int ticks) {
        setFlag(2, true);
        // Never shortens an exposure already running.
        exposedTicks = Math.max(exposedTicks, ticks);
    }

    public void orbReturned(ServerLevel level, @Nullable Entity thrower, float damage) {
        if (mode() != 1) return;
        // While enthroned the returned orb deals no damage here; it counts as a throne hit.
        if (enthroned) { throneHit(level, thrower); return; }
        hurtInternal(m_269291_().m_269104_(thrower == null ? this : thrower, thrower), damage);
        if (thrower instanceof ServerPlayer sp) { HerobrineMod.award(sp, "return_to_sender"); fighters.add(sp.m_20148_()); addThreat(sp, damage); }
        // Re-checked after the damage, which may have killed him or changed mode.
        if (!m_6084_() || mode() != 1) return;
        if (visualPhase() != 2 && staggerCd == 0 && visualAction() != 15) stagger(level, 70);
        else if (visualPhase() == 2) level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    public void anchorBroken(ServerLevel level, HerobrineAnchor anchor) {
        // Removed first so anchors.size() below counts only the anchors still standing.
        anchors.remove(anchor.m_20148_());
        for (ServerPlayer p : level.m_6443_(ServerPlayer.class, anchor.m_20191_().m_82400_(6.0), HerobrineEntity::valid)) { addThreat(p, 12.0f); fighters.add(p.m_20148_()); }

        if (!enthroned && !totemReseat) {
            if (living()) dropStone(level, ground(level, anchor.m_20182_()), 18);
            level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.6f, 0.7f);
            for (ServerPlayer p : players(level, 48.0)) p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.anchor", anchors.size()).m_130940_(ChatFormatting.AQUA), true);
            return;
        }
        // Each remaining anchor is one seal.
        sealsLeft = anchors.size();
        if (!enthroned) {
            level.m_5594_(null, anchor.m_20183_(), HerobrineSounds.ANCHOR_BREAK.get(), SoundSource.HOSTILE, 2.0f, 0.7f);
            return;
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 2.0f, 0.6f);
        level.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 1.0, m_20189_(), 2, 0.5, 0.5, 0.5, 0.0);
        bolt(level, anchor.m_20182_().m_82492_(0.0, 1.6, 0.0), false);
        for (ServerPlayer p : players(level, 64.0)) { HerobrineNetwork.shake(p, 0.9f); p.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.seal", sealsLeft).m_130940_(ChatFormatting.AQUA), true); }
        // The last seal starts the throne break and skips the counter-attack below.
        if (sealsLeft <= 0) { startThroneBreak(level); return; }

        playAction((byte) 40);
        // Only shortens these timers, never lengthens them.
        waveCd = Math.min(waveCd, 20);
        throneCastCd = Math.min(throneCastCd, 25);
        // The breaker is the valid player nearest the anchor within 8 blocks. With nobody there,
        // no marks or bolts are queued.
        ServerPlayer breaker = level.m_6443_(ServerPlayer.class, anchor.m_20191_().m_82400_(8.0), HerobrineEntity::valid).stream().min(Comparator.comparingDouble(anchor::m_20280_)).orElse(null);
        if (breaker != null) {
            // ring of marks around the breaker, one more for every seal already broken, plus one under them
            marks.clear();
            // With sealsLeft 3 this is 4 ring marks plus one under the breaker, 5 in all.
            int ring = 3 + (4 - sealsLeft);
            for (int i = 0; i < ring; i++) {
                double ang = i * Math.PI * 2.0 / ring;
                Vec3 at = ground(level, breaker.m_20182_().m_82520_(Math.cos(ang) * 2.2, 0.0, Math.sin(ang) * 2.2));
                marks.add(at);
                telegraph(level, (byte) 1, at, 1.4f, 22);
            }
            // The last mark is always the one under the breaker, with a wider 1.6 telegraph.
            marks.add(ground(level, breaker.m_20182_()));
            telegraph(level, (byte) 1, marks.get(marks.size() - 1), 1.6f, 22);
            // Matches the 22-tick telegraph duration above.
            delayedBolts = 22;
            breaker.m_213846_(Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.seal_anger." + f_19796_.m_188503_(3))).m_130940_(ChatFormatting.WHITE));
        }
    }

    private void spawnAnchors(ServerLevel level) {
        anchorsSpawned = true;
        int n = (Integer) HerobrineConfig.ANCHORS.get();
        for (int i = 0; i < n; i++) {
            // Offset by a quarter pi; for n = 4 the anchors sit at 45, 135, 225 and 315 degrees, 9
            // blocks out. With n of 0 or less no anchor spawns.
            double ang = (Math.PI * 2.0 * i) / n + Math.PI / 4.0;
            Vec3 at = ground(level, m_20182_().m_82520_(Math.cos(ang) * 9.0, 0.0, Math.sin(ang) * 9.0));
            HerobrineAnchor anchor = new HerobrineAnchor(level, at.m_82520_(0.0, 1.4, 0.0), m_20148_());
            level.m_7967_(anchor);
            anchors.add(anchor.m_20148_());
            bolt(level, at, false);
        }
        setFlag(1, true);
        for (ServerPlayer p : players(level, 48.0)) p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.shielded").m_130940_(ChatFormatting.AQUA), true);
    }

    private void faceNow(@Nullable Entity t) {
        if (t == null) return;
        // radians to degrees
        float yaw = (float)(Mth.m_14136_(t.m_20189_() - m_20189_(), t.m_20185_() - m_20185_()) * 57.2957763671875) - 90.0f;
        m_146922_(yaw); f_20883_ = yaw; f_20884_ = yaw; f_20885_ = yaw; f_20886_ = yaw;
    }

    private boolean reactive(ServerLevel level, ServerPlayer t) {
        if (visualPhase() == 2) return false;
        // Horizontal offset only; height is handled separately as rise.
        Vec3 to = t.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double d = to.m_82553_();

        // Sidestep a drawn bow/trident or an incoming player projectile.
        if (cd((byte) 42) == 0 && !enthroned) {
            boolean aiming = t.m_6117_() && t.m_21252_() > 8 && lookingAt(t, this, 0.97)
                && (t.m_21211_().m_41720_() instanceof BowItem || t.m_21211_().m_41720_() instanceof TridentItem);
            boolean incoming = level.m_6443_(Projectile.class, m_20191_().m_82400_(7.0), e -> e.m_19749_() instanceof Player && !(e instanceof LargeFireball)).stream().anyMatch(e -> {
                Vec3 v = e.m_20184_();
                // Counts only a projectile moving faster than sqrt(0.2) per tick and heading
                // within about 26 degrees (cos 0.9) of his chest.
                return v.m_82556_() > 0.2 && v.m_82541_().m_82526_(m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(e.m_20182_()).m_82541_()) > 0.9;
            });
            int chance = visualPhase() == 3 ? 3 : 2;
            // Read as incoming || (aiming && 1 in 14), then a chance of 2 in 4, or 3 in 4 in phase
            // 3.
            if ((incoming || aiming && f_19796_.m_188503_(14) == 0) && f_19796_.m_188503_(4) < chance) {
                Vec3 left = Vec3.m_82498_(0.0f, f_20883_ + 90.0f);
                // Goes to the +2.2 side when its check passes, 2 times in 3. If the -2.2 side
                // fails its check, he goes left anyway.
                boolean goLeft = level.m_45756_(this, m_20191_().m_82383_(left.m_82490_(2.2))) && f_19796_.m_188503_(3) != 0
                    || !level.m_45756_(this, m_20191_().m_82383_(left.m_82490_(-2.2)));
                startAttack(level, goLeft ? (byte) 42 : (byte) 43, t);
                return true;
            }
        }
        // target close behind him
        if (d < 3.4 && d > 0.3 && cd((byte) 22) == 0 && Vec3.m_82498_(0.0f, f_20883_).m_82526_(to.m_82490_(1.0 / d)) < -0.35) { startAttack(level, (byte) 22, t); return true; }

        double xz = Math.abs(m_20185_() - f_19854_) + Math.abs(m_20189_() - f_19856_);
        double rise = t.m_20186_() - m_20186_();
        boolean closing = d > 2.6 || rise > 1.6;
        // A tick counts as stalled only while still closing in and moving under 0.012
        // horizontally. Otherwise the counter decays by 2 per tick.
        stuckTicks = closing && xz < 0.012 ? stuckTicks + 1 : Math.max(0, stuckTicks - 2);
        int patience = (rise > 1.6 && d < 3.0) ? 14 : 30;
        // Busy does not reset the counter, so a stall keeps building until he is free.
        if (stuckTicks < patience || busy()) return false;
        stuckTicks = 0;

        boolean mayHackTerrain = griefing(level);
        // target above and the space overhead is clear: jump and build up
        if (rise > 1.6 && d < 3.2 && mayHackTerrain && level.m_8055_(m_20183_().m_6630_(2)).m_60812_(level, m_20183_().m_6630_(2)).m_83281_()) {
            mineTarget = m_20183_();
            placeBridge = false;
            m_21573_().m_26573_();
            playAction((byte) 26);
            m_20334_(0.0, 0.46, 0.0);
            f_19812_ = true;
            return true;
        }
        if (mayHackTerrain) {
            Vec3 dir = to.m_82541_();
            // Head height is checked before feet.
            for (int up : new int[] { 1, 0 }) {
                BlockPos b = BlockPos.m_274561_(m_20185_() + dir.f_82479_ * 0.9, m_20186_() + up + 0.2, m_20189_() + dir.f_82481_ * 0.9);
                BlockState s = level.m_8055_(b);
                if (s.m_60795_() || s.m_60812_(level, b).m_83281_()) continue; // passable
                float h = s.m_60800_(level, b);
                if (h < 0 || h > 5.0 || s.m_155947_()) break; // unbreakable, too hard, or a block entity
                faceNow(t);
                mineTarget = b.m_7949_();
                m_21573_().m_26573_();
                playAction((byte) 25);
                return true;
            }
            // gap ahead: bridge it
            BlockPos below = BlockPos.m_274561_(m_20185_() + dir.f_82479_ * 1.1, m_20186_() - 0.5, m_20189_() + dir.f_82481_ * 1.1);
            // Bridges only over two air blocks and only if the target is within 2 blocks of his
            // height.
            if (level.m_8055_(below).m_60795_() && level.m_8055_(below.m_7495_()).m_60795_() && Math.abs(rise) < 2.0) {
                faceNow(t);
                mineTarget = below.m_7949_();
                placeBridge = true;
                m_21573_().m_26573_();
                playAction((byte) 26);
                return true;
            }
        }
        // Fallback when terrain could not be changed: action 7 with its cooldown forced clear, if
        // under 60.
        if (cd((byte) 7) < 60) { cooldowns.put((byte) 7, 0); startAttack(level, (byte) 7, t); return true; }
        return false;
    }

    private boolean guardReact(ServerLevel level, @Nullable Entity attacker, boolean melee) {
        // Flag 64 disables guarding entirely.
        if (flag(64)) return false;
        if (visualAction() == 23) {
            // an axe breaks the guard
            if (melee && attacker instanceof Player pl && pl.m_21205_().m_41720_() instanceof AxeItem) {
                level.m_5594_(null, m_20183_(), SoundEvents.f_12347_, SoundSource.HOSTILE, 1.6f, 0.7f);
                if (pl instanceof ServerPlayer sp) HerobrineMod.award(sp, "herobrine_guard_break");
                stagger(level, 50);
                // Must follow stagger(), which sets 400.
                staggerCd = 120;
                return false;
            }
            level.m_5594_(null, m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.3f, 0.7f);
            level.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 1.5, m_20189_(), 10, 0.3, 0.3, 0.3, 0.2);
            if (melee && attacker != null) {
                faceNow(attacker);
                playAction((byte) 24);
                m_21573_().m_26573_();
            }
            return true;
        }
        if (!melee || visualPhase() == 2 || cd((byte) 23) > 0 || !(attacker instanceof Player)) return false;
        long now = level.m_46467_();
        // Keeps the game times of the last three player melee hits. The -999 seeds stop a trigger
        // until three real hits are stored.
        meleeTimes[0] = meleeTimes[1]; meleeTimes[1] = meleeTimes[2]; meleeTimes[2] = now;
        // The three hits must fall within 55 game ticks.
        if (now - meleeTimes[0] >= 55L || busy()) return false; // needs three quick strikes
        cd((byte) 23, visualPhase() == 3 ? 200 : 320);
        // Clears the window so the next guard needs three fresh hits.
        Arrays.fill(meleeTimes, -999L);
        faceNow(attacker);
        playAction((byte) 23);
        m_21573_().m_26573_();
        level.m_5594_(null, m_20183_(), SoundEvents.f_11679_, SoundSource.HOSTILE, 1.2f, 0.7f);
        // guardCount is incremented on every guard, but the hint is sent only on the first one.
        if (++guardCount == 1 && attacker instanceof ServerPlayer sp) sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.guard").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        return false;
    }

    private void laugh(ServerLevel level) {
        level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6f, 1.0f);
        Component line = Component.m_237113_("<Herobrine> ").m_7220_(Component.m_237115_("chat.herobrine_recrafted.laugh." + f_19796_.m_188503_(3))).m_130940_(ChatFormatting.WHITE);
        for (ServerPlayer p : players(level, 32.0)) p.m_213846_(line);
    }

}
