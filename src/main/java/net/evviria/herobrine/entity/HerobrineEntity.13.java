package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);

    private int summoning;
    private byte ending = 0;
    private final Set<UUID> fighters = new HashSet<>();
    private final Set<UUID> hurtPlayers = new HashSet<>(); // took damage during the fight

    @Nullable
    private UUID targetId;
    private boolean enthroned;

    private int hurlCd;
    /** Boulders held telekinetically, keyed by their entity uuid. */
    private final List<UUID> hurled = new ArrayList<>();
    /** The player being caught in the catch ending, if any. */
    @Nullable
    private UUID catchVictim;
    private boolean thresholdFight;
    @Nullable
    private UUID session;

    private void hurlStart(ServerLevel level, @Nullable ServerPlayer t) {
        // The volley has 5 boulders while enthroned, 3 in visual phase 1 and 4 otherwise.
        int count = enthroned ? 5 : (visualPhase() == 1 ? 3 : 4);
        boolean grief = griefing(level) && !HerobrineArena.isArena(level);
        dropHurled(level); // a new volley discards the old loads first
        // Damage is the attribute value × DAMAGE_MULT × 0.9; for example, 10 and 1.0 give 9.
        float dmg = (float) m_21133_(Attributes.f_22281_)
                * ((Double) HerobrineConfig.DAMAGE_MULT.get()).floatValue() * 0.9f;
        for (int i = 0; i < count; i++) {
            // Fan the boulders out around him.
            double ang = Math.toRadians(this.f_20883_ + 90) + Math.PI
                    + (i - (count - 1) / 2.0) * 0.75;
            // Boulders sit 2.2 blocks out, 0.75 rad apart and centred on the middle index; with 3
            // boulders the offsets are -0.75, 0 and 0.75.
            Vec3 at = m_20182_().m_82520_(Math.cos(ang) * 2.2, 0, Math.sin(ang) * 2.2);
            BlockPos b = BlockPos.m_274446_(ground(level, at)).m_7495_();
            BlockState st = level.m_8055_(b);
            // The real block is only taken when griefing is on and we are outside the arena;
            // otherwise a block is chosen from the fight context and the world is left untouched.
            if (grief && throwable(level, b, st)) {
                level.m_7731_(b, scorched(st), 3);
            } else {
                st = (thresholdFight ? new Block[]{Blocks.f_50546_, Blocks.f_50599_,
                                Blocks.f_50079_, Blocks.f_50224_}[this.f_19796_.m_188503_(4)]
                        : HerobrineArena.isArena(level) ? this.f_19796_.m_188499_()
                                ? Blocks.f_50730_ : Blocks.f_50735_
                        : this.f_19796_.m_188499_() ? Blocks.f_50652_ : Blocks.f_50493_).m_49966_();
            }
            if (st.m_60713_(Blocks.f_50440_)) st = Blocks.f_50493_.m_49966_(); // grass is thrown as dirt
            double side = (i - (count - 1) / 2.0) * 1.35;
            // Hold slots are 1.35 apart and lower toward the sides, and odd indices sit 0.5
            // higher. With 3 boulders the heights are 2.2625, 3.1 and 2.2625.
            Vec3 slot = new Vec3(side, 2.6 + Math.abs(side) * -0.25 + (i % 2) * 0.5, -0.9);
            HerobrineBoulder boulder = new HerobrineBoulder(level, this, st,
                    Vec3.m_82539_(b.m_7494_()), slot, dmg);
            level.m_7967_(boulder);
            hurled.add(boulder.m_20148_());
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, st),
                    b.m_123341_() + 0.5, b.m_123342_() + 1.05, b.m_123343_() + 0.5, 24, 0.35, 0.05, 0.35, 0.15);
        }
        level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.6f, 1.2f);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11993_, SoundSource.HOSTILE, 1.6f, 0.5f);
        for (ServerPlayer p : players(level, 20)) HerobrineNetwork.shake(p, 0.3f);
    }

    private void hurlRelease(ServerLevel level, ServerPlayer t) {
        // Staggered launches, 4 ticks apart, each leading the target's movement.
        int i = 0;
        for (UUID id : hurled) {
            // Boulders that are unloaded, dead or already released are skipped, and i counts only
            // the queued ones, so delays run 0, 4, 8 and so on.
            if (!(level.m_8791_(id) instanceof HerobrineBoulder b) || !b.held()) continue;
            // Lead grows with the launch order, 6 + 2i ticks of the target's horizontal velocity,
            // and the aim is spread sideways by (i - 1) × 0.7.
            Vec3 lead = t.m_20184_().m_82542_(1, 0, 1).m_82490_(6 + i * 2);
            Vec3 aim = t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0)
                    .m_82549_(lead).m_82520_((i - 1) * 0.7, 0, 0);
            double speed = enthroned ? 1.25 : (visualPhase() == 1 ? 1.0 : 1.15);
            hurlQueue.add(new Object[]{b, aim, speed, i * 4});
            i++;
        }
        // Released boulders leave hurled, so a later dropHurled will not remove them; only the
        // queue keeps them until launch.
        hurled.clear();
        level.m_5594_(null, m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.8f, 0.8f);
    }

    private final List<Object[]> hurlQueue = new ArrayList<>(); // {boulder, aim, speed, delayTicks}
    private float catchYaw;

    private void tickHurled(ServerLevel level) {
        // Drop ids whose boulder is unloaded or dead, so hurled holds only live ones.
        hurled.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineBoulder b) || !b.m_6084_());
        // An entry with delay d counts down over d ticks and fires on the next one. It is removed
        // whether or not it launches, and the launch is skipped if the boulder died or is no
        // longer held.
        hurlQueue.removeIf(e -> {
            int d = (Integer) e[3];
            if (d > 0) {
                e[3] = d - 1;
                return false;
            }
            HerobrineBoulder b = (HerobrineBoulder) e[0];
            if (b.m_6084_() && b.held()) b.launch((Vec3) e[1], (Double) e[2]);
            return true;
        });
    }

    private void dropHurled(ServerLevel level) {
        for (UUID id : hurled)
            if (level.m_8791_(id) instanceof HerobrineBoulder b) b.m_146870_();
        hurled.clear();
        hurlQueue.clear();
    }

    // Catch ending: hold the victim in place, punch them away, then drop them into the abyss.
    private void tickCatch(ServerLevel level, int c) {
        // The victim is looked up by uuid each tick; the result is null once they are offline.
        ServerPlayer v = catchVictim == null ? null : level.m_7654_().m_6846_().m_11259_(catchVictim);
        // Worked timeline with punch = 59 and fly = 85: the victim is pinned through tick 58,
        // sounds play at 3, 20, 48 and 53, the launch is at 59, the flight is sustained through
        // 70, a packet is sent at 75, the abyss starts at 85 and the fight ends at 115.
        int punch = Math.round(59.0f);
        int fly = punch + 26;
        // && binds tighter than ||, so before the punch the scene runs only while the victim is
        // online and in this level; from the punch on it runs regardless, so the ending still
        // finishes if the victim leaves mid-flight.
        if (v != null && v.m_9236_() == level || c >= punch) {
            m_146922_(catchYaw);
            this.f_20883_ = catchYaw;
            this.f_20884_ = catchYaw;
            this.f_20885_ = catchYaw;
            this.f_20886_ = catchYaw;
            m_20256_(Vec3.f_82478_);
            if (c < punch && v != null) {
                // pin the victim until the punch
                v.m_20256_(Vec3.f_82478_);
                v.f_19864_ = true;
                // Snap the victim back only once they drift past the threshold, so small movements
                // do not cause a teleport every tick.
                if (v.m_20275_(catchHold.f_82479_, v.m_20186_(), catchHold.f_82481_) > 0.04) {
                    v.m_6021_(catchHold.f_82479_, v.m_20186_(), catchHold.f_82481_);
                }
            }
            if (c == 3) {
                level.m_5594_(null, m_20183_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 0.6f, 1.8f);
            }
            if (c < punch && c > 4 && (c % 7 == 0 || this.f_19796_.m_188503_(9) == 0)) {
                Vec3 h = clashPoint();
                level.m_8767_(ParticleTypes.f_175830_, h.f_82479_, h.f_82480_, h.f_82481_,
                        3 + this.f_19796_.m_188503_(4), 0.05, 0.05, 0.05, 0.25);
                level.m_8767_(ParticleTypes.f_123797_, h.f_82479_, h.f_82480_, h.f_82481_, 2, 0.03, 0.03, 0.03, 0.18);
                // Every multiple of 14 is also a multiple of 7, so this sound plays at 14, 28, 42
                // and 56.
                if (c % 14 == 0) {
                    level.m_5594_(null, BlockPos.m_274446_(h), SoundEvents.f_11998_, SoundSource.HOSTILE, 0.5f,
                            0.6f + this.f_19796_.m_188501_() * 0.2f);
                }
            }
            if (c == 20) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 1.4f, 0.7f);
            }
            if (c == 48) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6f, 0.8f);
            }
            if (c == punch - 6) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.CHARGE.get(), SoundSource.HOSTILE, 1.6f, 0.7f);
            }
            if (c == punch && v != null) {
                level.m_5594_(null, m_20183_(), HerobrineSounds.THROW_VOID.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
                level.m_5594_(null, m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.HOSTILE, 2.5f, 0.5f);
                Vec3 dir = Vec3.m_82498_(0, catchYaw);
                level.m_8767_(ParticleTypes.f_123813_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 3, 0.3, 0.3, 0.3, 0);
                level.m_8767_(ParticleTypes.f_235902_, m_20185_() + dir.f_82479_ * 1.2, m_20186_() + 1.4,
                        m_20189_() + dir.f_82481_ * 1.2, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123796_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 30, 0.3, 0.3,
                        0.3, 0.25);
                v.m_21195_(MobEffects.f_19597_);
                v.getPersistentData().m_128356_("herobrine_recrafted.thrown", level.m_46467_() + 60L);
                v.m_20334_(dir.f_82479_ * 2.9, 0.75, dir.f_82481_ * 2.9);
                v.f_19864_ = true;
                v.f_19789_ = 0;
                HerobrineNetwork.shake(v, 3.0f);
                HerobrineNetwork.toPlayer(v, new HerobrineFxPacket((byte) 16, m_19879_()));
                v.m_284548_().m_5594_(null, v.m_20183_(), HerobrineSounds.VOID_FALL.get(), SoundSource.HOSTILE,
                        1.6f, 1.0f);
                HerobrineMod.award(v, "herobrine_caught_blade");
            }
            if (c > punch && c < fly && v != null) {
                v.f_19789_ = 0;
                if (c < punch + 12) {
                    // keep the flight going for the first ticks after the punch
                    Vec3 d = v.m_20184_();
                    // The push is topped up only while the measured speed is below 1.2. The second
                    // velocity component is left as it is, so gravity still acts.
                    if (d.m_165925_() < 1.2) {
                        Vec3 dir = Vec3.m_82498_(0, catchYaw);
                        v.m_20334_(dir.f_82479_ * 1.2, d.f_82480_, dir.f_82481_ * 1.2);
                        v.f_19864_ = true;
                    }
                }
                level.m_8767_(ParticleTypes.f_123810_, v.m_20185_(), v.m_20186_() + 1, v.m_20189_(), 4, 0.2, 0.3, 0.2,
                        0.01);
                level.m_8767_(ParticleTypes.f_123765_, v.m_20185_(), v.m_20186_() + 0.6, v.m_20189_(), 2, 0.2, 0.2, 0.2,
                        0.01);
                if (c == fly - 10) {
                    HerobrineNetwork.toPlayer(v, new HerobrineFxPacket((byte) 24, -1));
                }
            }
            if (c == fly && v != null) {
                HerobrineAbyss.begin(v, level);
                v.m_6021_(0.5, 98.0, 400.5);
                v.m_146922_(-90.0f);
                v.m_146926_(55.0f);
                v.m_20334_(0, -1.6, 0);
                v.f_19864_ = true;
                v.f_19789_ = 0;
            }
            // This is a one-shot step because the entity is removed at its end. The ending is
            // recorded and the session closed before spoils are handed out.
            if (c == fly + 30) {
                HerobrineData.get(level).ending(level.m_46468_() / 24000L, (byte) 3);
                HerobrineData.get(level).endArenaSession(session);
                shareCatchSpoils(level);
                payShrine(level);
                // The player list is copied because sendBack may change it while we iterate.
                // Players already in the abyss are left there.
                for (ServerPlayer p : new ArrayList<>(level.m_6907_())) {
                    if (!HerobrineAbyss.inAbyss(p)) HerobrineArena.sendBack(p);
                }
                fx(level, (byte) 3);
                boss.m_7706_();
                killClones(level);
                killPawns(level);
                level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 80, 0.4, 1.0, 0.4, 0.1);
                m_146870_();
            }
            return;
        }
        // victim gone before the punch: fall back to choosing the ending again
        catchVictim = null;
        // ending is reset before choosing again, so the catch ending does not block its own
        // replacement.
        ending = 0;
        chooseEnding(level, (byte) 3, null);
    }

    // Spoils for every fighter except the caught player; offline fighters get theirs kept.
    private void shareCatchSpoils(ServerLevel level) {
        List<ServerPlayer> others = new ArrayList<>();
        for (UUID id : fighters) {
            if (id.equals(catchVictim)) continue;
            ServerPlayer f = level.m_7654_().m_6846_().m_11259_(id);
            if (f != null) others.add(f);
        }
        // The share counts online fighters other than the victim, plus one. With two others
        // online, share is 3 and the amount passed is 600 / 3 + 120 = 320.
        int share = Math.max(1, others.size() + 1);
        for (UUID id : fighters) {
            // An offline fighter is still given the share computed from online players only.
            if (!id.equals(catchVictim) && level.m_7654_().m_6846_().m_11259_(id) == null) {
                HerobrineData.get(level).keepFor(id,
                        List.of(new ItemStack(Items.f_42686_), new ItemStack(HerobrineMod.SHARD.get()),
                                new ItemStack(Items.f_42415_, 5), new ItemStack(HerobrineMod.FRAGMENT.get(), 2)),
                        600 / share + 120);
            }
        }
        for (ServerPlayer p : others) {
            List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_),
                    new ItemStack(HerobrineMod.SHARD.get()), new ItemStack(Items.f_42710_),
                    new ItemStack(Items.f_42415_, share > 1 ? 5 : 8), new ItemStack(Items.f_42754_, 4),
                    new ItemStack(HerobrineMod.FRAGMENT.get(), 2)));
            // The flawless reward goes only to players who never took damage during the fight.
            if (!hurtPlayers.contains(p.m_20148_())) {
                loot.add(new ItemStack(Items.f_42437_));
                HerobrineMod.award(p, "herobrine_flawless");
            }
            if (flag(16)) {
                loot.add(new ItemStack(Items.f_42713_));
                HerobrineMod.award(p, "herobrine_storm");
            }
            Stash.give(p, loot, 600 / share + 120, "spoils");
            HerobrineMod.award(p, "herobrine_removed");
            HerobrineMod.award(p, "herobrine_farewell_any");
            p.m_213846_(Component.m_237115_("chat.herobrine_recrafted.catch_share")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        }
    }

    private Vec3 catchHold = Vec3.f_82478_;
    @Nullable
    private UUID totemVictim;
    private int totemT, totemExtra, totemDone, totemAll;

    private Vec3 clashPoint() {
        Vec3 fwd = Vec3.m_82498_(0, catchYaw);
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        return m_20182_().m_82549_(fwd.m_82490_(0.85)).m_82549_(right.m_82490_(-0.35)).m_82520_(0, 1.45, 0);
    }

    private void clash(ServerLevel level) {
        Vec3 h = clashPoint();
        level.m_8767_(ParticleTypes.f_175830_, h.f_82479_, h.f_82480_, h.f_82481_, 40, 0.08, 0.08, 0.08, 0.6);
        level.m_8767_(ParticleTypes.f_123797_, h.f_82479_, h.f_82480_, h.f_82481_, 30, 0.05, 0.05, 0.05, 0.7);
        level.m_8767_(ParticleTypes.f_123815_, h.f_82479_, h.f_82480_, h.f_82481_, 18, 0.02, 0.02, 0.02, 0.22);
        level.m_8767_(ParticleTypes.f_123747_, h.f_82479_, h.f_82480_, h.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_235902_, h.f_82479_, h.f_82480_, h.f_82481_, 1, 0, 0, 0, 0);
        for (ServerPlayer p : players(level, 24)) HerobrineNetwork.shake(p, 1.6f);
    }

    private Vec3 totemHold = Vec3.f_82478_;
    private float totemYaw;
    private boolean totemReseat, totemInterrupted;
    public static final int TOTEM_DELAY = 8;
    /**
     * Worked values: TOTEM_GRAB is 14, TOTEM_CRUSH is 48 and TOTEM_LINE is 58.
     */
    public static final int TOTEM_GRAB = TOTEM_DELAY + Math.round(6.0f);
    public static final int TOTEM_CRUSH = TOTEM_GRAB + Math.round(34.0f);
    public static final int TOTEM_LINE = TOTEM_CRUSH + 10;
    public static final int PULL_LEN = 38; // ticks per extra totem pulled
    public static final int TOTEM_MAX = 6;

    public boolean totemScene() {
        return totemVictim != null;
    }

    public boolean totemVictimIs(Player p) {
        return p.m_20148_().equals(totemVictim);
    }

    /** Whether the totem scene may start on this player. */
    public boolean canStealTotem(ServerPlayer p) {
        // 2304 = 48 × 48, which matches the 48 radius used below to notify other players.
        return mode() == 1 && visualPhase() == 3 && totemVictim == null && !flag(0x40)
                && HerobrineArena.isArena(m_9236_()) && !thresholdFight
                && p.m_9236_() == m_9236_() && p.m_20280_(this) < 2304
                && !HerobrineAbyss.inAbyss(p) && m_21223_() > 0
                && this.summoning <= 0;
    }

    /** Starts the totem scene: he blinks in front of the player and takes over the target. */
    public void stealTotem(ServerPlayer p, ItemStack fired) {
        ServerLevel level = (ServerLevel) m_9236_();
        fired.m_41774_(1); // consume the fired totem
        int extra = 0; // totems still carried
        // The fired totem is already consumed, so only the totems still carried, in the inventory
        // and the offhand, are counted.
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_150930_(Items.f_42747_)) extra += s.m_41613_();
        if (p.m_21206_().m_150930_(Items.f_42747_)) extra += p.m_21206_().m_41613_();
        totemVictim = p.m_20148_();
        targetId = p.m_20148_();
        totemT = 0;
        // totemExtra is capped at TOTEM_MAX for the scene's length, while totemAll keeps the
        // uncapped count.
        totemExtra = Math.min(extra, TOTEM_MAX);
        totemAll = extra;
        totemDone = 0;
        // Health is clamped into 1..2: 15 becomes 2 and 0.5 becomes 1.
        p.m_21153_(Math.max(1f, Math.min(p.m_21223_(), 2f)));
        p.m_20095_();
        p.f_19802_ = 40;
        p.f_19789_ = 0;
        // Step in just ahead of the player, on the ground.
        Vec3 look = p.m_20154_().m_82542_(1, 0, 1);
        // Looking straight up or down leaves almost no horizontal part, so a fixed direction is
        // used instead of normalising a near-zero vector.
        if (look.m_82556_() < 1.0E-4) look = new Vec3(0, 0, 1);
        look = look.m_82541_();
        Vec3 at = ground(level, p.m_20182_().m_82549_(look.m_82490_(1.7)));
        // If the ground found is more than 2.5 blocks off the player's height, stay level with the
        // player instead.
        if (Math.abs(at.f_82480_ - p.m_20186_()) > 2.5) at = new Vec3(at.f_82479_, p.m_20186_(), at.f_82481_);
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.3, 0.8, 0.3, 0.15);
        dropHurled(level); // held boulders must not fall on the scene
        hurlCd = 0;
        if (enthroned) { // leave the throne; reseat after the scene
            enthroned = false;
            totemReseat = true;
        }
        m_20242_(true);
        m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        m_21573_().m_26573_();
        faceNow(p);
        totemYaw = this.f_20883_;
        totemHold = p.m_20182_();
        level.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 40, 0.3, 0.8, 0.3, 0.15);
        level.m_5594_(null, m_20183_(), HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.4f, 0.8f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.7f, 0.85f);
        playAction((byte) -1);
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket(
                (byte) (40 + totemExtra), m_19879_()));
        HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 28, m_19879_()));
        for (ServerPlayer q : players(level, 48)) {
            if (q == p) continue;
            HerobrineNetwork.shake(q, 0.6f);
            q.m_5661_(Component.m_237110_("message.herobrine_recrafted.herobrine.totem_other",
                            p.m_5446_()).m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC),
                    true);
        }
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 6, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 4, false, false));
    }

    private int totemPullStart() {
        return TOTEM_LINE + 24;
    }

    private int totemShove() {
        // With 2 extra totems this is 82 + 2 × 38 + 8 = 166; with none it is 82. The cap of 6
        // extras bounds it at 318.
        return totemPullStart() + totemExtra * PULL_LEN + (totemExtra > 0 ? 8 : 0);
    }
}
