package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class HerobrineEntity extends Monster {
    private static final EntityDataAccessor<Byte> MODE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> PREVIOUS_PHASE =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Long> PHASE_START =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(HerobrineEntity.class, EntityDataSerializers.f_135027_);

    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"), BossEvent.BossBarColor.WHITE,
            BossEvent.BossBarOverlay.NOTCHED_6);
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    private int gap = 40;
    private boolean introSent;
    private final Set<UUID> hurtPlayers = new HashSet<>();

    @Nullable private UUID targetId;

    // split lifecycle
    private int cloneLife;
    private boolean enthroned;
    @Nullable private UUID cloneOwner;
    private final List<UUID> clones = new ArrayList<>();

    @Nullable private UUID callerId;

    // ====================== THE CLAIM ======================
    /** Tick counter of the running claim sequence; -1 while none is running. */
    private int claimT = -1;

    // ====================== CINEMATIC EFFECTS ======================
    private void geyser(ServerLevel level, Vec3 at, float dmg) {
        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.GEYSER.get(), SoundSource.HOSTILE,
                1.6F, 0.9F + f_19796_.m_188501_() * 0.2F);
        level.m_8767_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 14, 0.3, 0.2, 0.3, 0.1);
        level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 1.5, at.f_82481_, 30, 0.25, 1.4, 0.25, 0.03);
        level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 3.0, at.f_82481_, 10, 0.3, 0.8, 0.3, 0.02);
        telegraph(level, (byte) 8, at, 1.4F, 26);
        // The box spans 3 × 8 × 3 blocks around the point and spares this entity, other Herobrines
        // and hollows.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82377_(1.5, 4.0, 1.5),
                e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            if (e instanceof Player p && !valid(p)) continue;
            // Fire and hurt tracking apply only when the damage lands. The upward launch applies
            // either way.
            if (e.m_6469_(m_269291_().m_269387_(), dmg * 0.8F)) {
                e.m_20254_(4);
                if (e instanceof ServerPlayer sp) hurtPlayers.add(sp.m_20148_());
            }
            e.m_5997_(0.0, 0.95, 0.0);
            // Marks the entity so the new motion is sent to clients.
            e.f_19864_ = true;
        }
        // With griefing on, the block below changes on a 1-in-3 chance.
        if (griefing(level) && f_19796_.m_188503_(3) == 0) {
            BlockPos b = BlockPos.m_274446_(at).m_7495_();
            BlockState s = level.m_8055_(b);
            if (throwable(level, b, s) || s.m_204336_(BlockTags.f_13062_)) {
                level.m_7731_(b, Blocks.f_50450_.m_49966_(), 3);
            }
        }
    }

    // ====================== SPLITTING ======================
    private void split(ServerLevel level, @Nullable ServerPlayer t) {
        // Phase 2 or an enthroned entity uses the surrounding split instead.
        if (visualPhase() == 2 || enthroned) {
            splitAround(level, t);
            return;
        }
        int n = flag(16) ? 3 : 2;
        List<Vec3> spots = new ArrayList<>();
        spots.add(m_20182_());
        // Makes at most n * 3 attempts and stops once the list holds this entity's spot plus n
        // more. Failed searches can leave fewer clones than n.
        for (int i = 0; i < n * 3 && spots.size() <= n; i++) {
            double ang = f_19796_.m_188500_() * Math.PI * 2.0;
            Vec3 s = TeleportHelper.findSafeSpot(level, this,
                    m_20185_() + Math.cos(ang) * 3.5, m_20186_(), m_20189_() + Math.sin(ang) * 3.5, 3);
            // m_82557_ compares squared distance, so every spot must be more than 2 blocks from
            // all spots already taken, including the current position.
            if (s != null && spots.stream().allMatch(o -> o.m_82557_(s) > 4.0)) spots.add(s);
        }
        // Shuffling means this entity can end up at any spot, not always where it stood.
        Collections.shuffle(spots, new Random(f_19796_.m_188505_()));
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 60, 0.4, 0.9, 0.4, 0.08);
        // one random spot is kept for this entity, the rest get clones
        Vec3 me = spots.remove(0);
        // Teleports only if the chosen spot is more than about 0.7 blocks away (squared distance
        // 0.5).
        if (me.m_82557_(m_20182_()) > 0.5) m_6021_(me.f_82479_, me.f_82480_, me.f_82481_);
        for (Vec3 s : spots) {
            HerobrineEntity c = HerobrineMod.HEROBRINE.get().m_20615_(level);
            // A failed spawn is skipped, leaving one clone fewer.
            if (c == null) continue;
            c.m_7678_(s.f_82479_, s.f_82480_, s.f_82481_, m_146908_(), 0.0F);
            c.initClone(this);
            List<ServerPlayer> g = group(level, t, 40.0);
            // clones.size() is read before this clone is added, so targets go round-robin: with
            // two players the first clone takes g[0], the second g[1], and a third wraps to g[0].
            if (!g.isEmpty()) c.targetId = g.get(clones.size() % g.size()).m_20148_();
            level.m_7967_(c);
            clones.add(c.m_20148_());
            level.m_8767_(ParticleTypes.f_123789_, s.f_82479_, s.f_82480_ + 1.0, s.f_82481_, 40, 0.3, 0.9, 0.3, 0.06);
            telegraph(level, (byte) 12, s, 1.2F, 20);
        }
        telegraph(level, (byte) 12, m_20182_(), 1.2F, 20);
        // Short delay before this entity acts after splitting.
        gap = 10;
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 2.0F, 0.8F);
        for (ServerPlayer p : players(level, 32.0)) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.split").m_130940_(ChatFormatting.RED), true);
        }
    }

    /** Sets this entity up as a short-lived clone of the given owner. */
    private void initClone(HerobrineEntity owner) {
        setFlag(64, true);
        f_19804_.m_135381_(MODE, (byte) 1);
        boss.m_8321_(false);
        f_19804_.m_135381_(PHASE, (byte) 3);
        f_19804_.m_135381_(PREVIOUS_PHASE, (byte) 3);
        // Backdates the phase start by 100 ticks, so the clone's phase already reads as 100 ticks
        // old.
        f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_() - 100L);
        // & binds tighter than |, so only bits 0x18 are copied from the owner, and 0x40 is forced
        // on. Owner flags 0x1A give 0x18, so the result holds at least 0x58.
        f_19804_.m_135381_(FLAGS, (byte) (f_19804_.m_135370_(FLAGS)
                | owner.f_19804_.m_135370_(FLAGS) & 0x18 | 0x40));
        playAction((byte) -1);
        Objects.requireNonNull(m_21051_(Attributes.f_22276_)).m_22100_(1.0);          // clones die in one hit
        m_21153_(1.0F);
        Objects.requireNonNull(m_21051_(Attributes.f_22279_)).m_22100_(0.36);
        cloneOwner = owner.m_20148_();
        targetId = owner.targetId;
        cloneLife = 420;
        // Random start delay of 14 to 33 ticks staggers clones spawned together.
        gap = 14 + f_19796_.m_188503_(20);
    }

    private void tickClone(ServerLevel level, @Nullable ServerPlayer t) {
        // Counts every cooldown down by one per tick, never below zero.
        cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
        Entity o = cloneOwner == null ? null : level.m_8791_(cloneOwner);
        // Pre-decrement: with cloneLife 420 the clone vanishes on its 420th tick. It also vanishes
        // at once if the owner is missing, dead or no longer in mode 1.
        if (--cloneLife <= 0 || !(o instanceof HerobrineEntity h) || !h.m_6084_() || h.mode() != 1) {
            poofClone(level);
            return;
        }
        if (h.totemScene()) {
            // stand still and watch the owner while its totem scene plays
            m_21573_().m_26573_();
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            m_21563_().m_24960_(h, 30.0F, 30.0F);
            return;
        }
        if (busy()) {
            performAction(level, t);
            return;
        }
        if (t == null) {
            m_21573_().m_26573_();
            return;
        }
        m_6710_(t);
        m_21563_().m_24960_(t, 30.0F, 30.0F);
        if (gap > 0) {
            gap--;
            approach(t);
            return;
        }
        double d = m_20270_(t);
        // Checks run in order, so the close attack wins at short range. Between 3.2 and 3.5
        // blocks, or beyond 30, nothing is picked and the clone keeps approaching.
        byte pick = d < 3.2 && cd((byte) 6) == 0 ? (byte) 6
                : d > 6.0 && d < 30.0 && cd((byte) 7) == 0 ? (byte) 7
                : d > 3.5 && d < 11.0 && cd((byte) 11) == 0 ? (byte) 11 : (byte) -1;
        if (pick == -1) {
            approach(t);
            return;
        }
        startAttack(level, pick, t);
        // A pick requires cd(pick) == 0, so this sets the cooldown to 40 ticks.
        cooldowns.put(pick, cd(pick) + 40);
    }

    private void poofClone(ServerLevel level) {
        // Guards against running twice, which would report the same clone to the owner twice.
        if (m_213877_()) return;
        level.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.8, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.8, 0.3, 0.1);
        level.m_5594_(null, m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.2F, 1.4F);
        // The owner is told before discard so it can drop this clone from its list.
        if (cloneOwner != null && level.m_8791_(cloneOwner) instanceof HerobrineEntity h) h.cloneBroken(level, this);
        m_146870_();
    }

    private void cloneBroken(ServerLevel level, HerobrineEntity clone) {
        clones.remove(clone.m_20148_());
        // Only the last clone leaving while the owner is still in mode 1 exposes it, for 70 ticks.
        if (clones.isEmpty() && mode() == 1) {
            expose(70);
            level.m_5594_(null, m_20183_(), HerobrineSounds.HURT.get(), SoundSource.HOSTILE, 1.5F, 0.7F);
            for (ServerPlayer p : players(level, 40.0))
                p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.clones_gone").m_130940_(ChatFormatting.GOLD), true);
        }
    }

    private void killClones(ServerLevel level) {
        // Iterates a copy because the list is cleared afterwards and may change while clones are
        // removed.
        for (UUID id : new ArrayList<>(clones)) {
            if (level.m_8791_(id) instanceof HerobrineEntity c) {
                // Clearing the owner first keeps poofClone from calling cloneBroken, so killing
                // clones this way never exposes this entity.
                c.cloneOwner = null;
                c.poofClone(level);
            }
        }
        clones.clear();
    }

    private boolean canClaim(ServerLevel level) {
        // Clones (flag 64) never claim. A claim also needs a caller, a player within 48 blocks,
        // and the arena level, and this must not already be the arena. Stale arena data is dropped
        // before the busy check.
        if (HerobrineConfig.THRESHOLD.get() && HerobrineConfig.ARENA.get() && !flag(64)
                && callerId != null && !HerobrineArena.isArena(level) && HerobrineArena.level(level) != null
                && !players(level, 48.0).isEmpty()) {
            HerobrineData d = HerobrineData.get(level);
            d.dropStaleArena(level.m_46467_());
            return !d.arenaBusy(level.m_46467_());
        }
        return false;
    }

    /** Converts seconds on the claim timeline to ticks. */
    private static int claimTick(float t) { return Math.round(t * 20); }

    private void startClaim(ServerLevel level) {
        claimT = 0;
        m_21573_().m_26573_();
        m_20334_(0.0, m_20184_().f_82480_, 0.0);
        playAction((byte) 46);
        level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.6F, 0.7F);
    }

    /** The caller if still valid and within 48 blocks, otherwise the nearest player in range. */
    @Nullable private ServerPlayer claimed(ServerLevel level) {
        // The caller only counts if online, in this level, valid and within 48 blocks.
        ServerPlayer p = callerId == null ? null : level.m_7654_().m_6846_().m_11259_(callerId);
        if (p != null && p.m_9236_() == level && valid(p) && p.m_20280_(this) < 48.0 * 48.0) return p;
        return players(level, 48.0).stream().min(Comparator.comparingDouble(o -> o.m_20280_(this))).orElse(null);
    }

    private void tickClaim(ServerLevel level) {
        // c is the value before the increment, so the first claim tick sees c == 0.
        int c = claimT++;
        m_21573_().m_26573_();
        m_20334_(0.0, m_20184_().f_82480_, 0.0);                    // rooted in place
        ServerPlayer v = claimed(level);
        // Losing every player before the tear tick (85) aborts the claim and marks the intro as
        // sent. From the tear on, a missing victim no longer aborts.
        if (v == null && c < claimTick(4.25f)) { claimT = -1; introSent = true; playAction((byte) -1); fx(level, (byte) 4); updateBar(); return; }
        // Faces the victim from tick 40 through 84.
        if (v != null && c >= claimTick(2.3f) - 6 && c < claimTick(4.25f)) faceNow(v);
        // Reasserts action 46 if anything replaced it before the tear.
        if (visualAction() != 46 && c < claimTick(4.25f)) playAction((byte) 46);
        List<ServerPlayer> near = players(level, 48.0);

        if (c == claimTick(2.3f)) {
            if (v != null) {
                v.m_213846_(Component.m_237113_("<Herobrine> ")
                        .m_7220_(Component.m_237115_("chat.herobrine_recrafted.claim.you." + f_19796_.m_188503_(3)))
                        .m_130940_(ChatFormatting.WHITE));
                Component other = Component.m_237110_("message.herobrine_recrafted.herobrine.claim_other",
                        new Object[]{v.m_5446_()}).m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.ITALIC});
                for (ServerPlayer p : near) if (p != v) p.m_5661_(other, true);
                level.m_5594_(null, m_20183_(), HerobrineSounds.H_HEART.get(), SoundSource.HOSTILE, 1.6F, 0.7F);
                HerobrineNetwork.shake(v, 0.4F);
            }
        }
        int beckon = claimTick(3.0f), tear = claimTick(4.25f);
        if (c == beckon || c == beckon + 6)                          // the tell sounds twice
            level.m_5594_(null, m_20183_(), HerobrineSounds.TELL.get(), SoundSource.HOSTILE, 1.2F, c == beckon ? 0.8F : 0.9F);
        // Runs on ticks 69 to 84. k = (c - 68) / 17, rising from about 0.06 to 0.94. Particles per
        // player go from 2 up to 5.
        if (c > beckon + 8 && c < tear) {
            float k = (float) (c - beckon - 8) / (tear - beckon - 8);
            for (ServerPlayer p : near) {
                for (int i = 0; i < 2 + (int) (k * 4); i++) {
                    double a = f_19796_.m_188500_() * Math.PI * 2.0;
                    double r = 0.6 + f_19796_.m_188500_() * (1.5 + k * 2.5);   // ring widens as k grows
                    level.m_8767_(new DustParticleOptions(new Vector3f(0.9f, 0.05f, 0.05f), 1.1f + k),
                            p.m_20185_() + Math.cos(a) * r,
                            p.m_20186_() + 0.05 + f_19796_.m_188500_() * k * 2.2,
                            p.m_20189_() + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0);
                }
                if (c % 4 == 0) {
                    HerobrineNetwork.shake(p, 0.12F + k * 0.5F);
                }
            }
            Vec3 fist = m_20182_().m_82520_(0.0, 2.9, 0.0)
                    .m_82549_(Vec3.m_82498_(0.0f, f_20883_).m_82490_(0.25));
            level.m_8767_(ParticleTypes.f_123789_, fist.f_82479_, fist.f_82480_, fist.f_82481_, 4, 0.25, 0.25, 0.25, 0.25);
            // Tick 69, the first tick of the build-up window.
            if (c == beckon + 9)
                level.m_5594_(null, m_20183_(), HerobrineSounds.CLAIM_CRACK.get(), SoundSource.HOSTILE, 2.2F, 1.0F);
            if (c % 12 == 0)
                level.m_5594_(null, m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.3F + k * 0.4F, 0.5F);
        }
        // Ticks 76 to 84. The factor (c - 75) / 6 ramps from 1/6 and caps at 1 from tick 81. d /
        // len is a unit vector, so the full pull is 0.11 per tick.
        if (c > tear - 10 && c < tear) {                             // pull nearby players toward him
            for (ServerPlayer p : near) {
                Vec3 d = m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(p.m_20182_());
                double len = d.m_82553_();
                // Players within 2.5 blocks are not pulled.
                if (len > 2.5) {
                    Vec3 pull = d.m_82490_((0.11 / len) * Math.min(1.0, (c - tear + 10) / 6.0));
                    // The vertical push is never downward, plus a small lift, and fall distance is
                    // reset so the pull cannot cause fall damage.
                    p.m_5997_(pull.f_82479_, Math.max(0.0, pull.f_82480_) + 0.02, pull.f_82481_);
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                }
            }
        }
        // Client effects go out at ticks 42, 71 and 84, ahead of the tear at tick 85.
        if (c == claimTick(2.3f) - 4)
            for (ServerPlayer p : near)
                HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 39, m_19879_()));
        if (c == tear - 14)
            for (ServerPlayer p : near) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 37, m_19879_()));
        if (c == tear - 1)
            for (ServerPlayer p : near) HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 47, m_19879_()));
        if (c == tear) tearInto(level, near);
    }
}
