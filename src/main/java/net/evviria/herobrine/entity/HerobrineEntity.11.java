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
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class HerobrineEntity extends Monster {
    public int hitSerial;
    public float hitYaw;
    /**
     * This starts far below any tick count, so a freshly spawned entity shows no recent hit.
     */
    public float hitAge = -999.0F;

    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("boss.herobrine_recrafted.phase1"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    private final Map<Byte, Integer> cooldowns = new HashMap<>();
    private int gap = 40;
    private int rangedMsgCd;
    private int exposedTicks;
    private boolean anchorsSpawned;
    private byte ending = 0; // 2 mercy, 3 removed, anything else a farewell
    private final List<Vec3> marks = new ArrayList<>();
    private final List<UUID> anchors = new ArrayList<>();
    private final Set<UUID> fighters = new HashSet<>();
    private final Set<UUID> hurtPlayers = new HashSet<>();
    private boolean enthroned;
    private int throneWave;
    private int waveCd;
    private int throneCastCd;
    private int hurlCd;
    private int delayedBolts;
    private int geyserIn;
    private final List<UUID> pawns = new ArrayList<>();
    private final List<Vec3> geyserLater = new ArrayList<>();
    private final List<UUID> clones = new ArrayList<>();

    private final Map<UUID, Float> threat = new HashMap<>();
    @Nullable
    private UUID session;

    private void leave(ServerLevel level, @Nullable ServerPlayer by) {
        if (m_213877_()) {
            return;
        }
        Component msg = ending == 3
                ? Component.m_237110_("death.attack.player",
                new Object[]{Component.m_237113_("Herobrine"), by == null ? Component.m_237113_("???") : by.m_5446_()})
                .m_130940_(ChatFormatting.DARK_RED)
                : Component.m_237110_("chat.herobrine_recrafted.presence.left",
                new Object[]{Component.m_237113_("Herobrine")}).m_130940_(ChatFormatting.YELLOW);
        String adv = ending == 3 ? "herobrine_removed" : ending == 2 ? "herobrine_mercy" : "herobrine_farewell";
        // everyone nearby plus every fighter still online witnesses the end
        List<ServerPlayer> witnesses = new ArrayList<>(level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(96.0)));
        for (UUID id : fighters) {
            ServerPlayer fighter = level.m_7654_().m_6846_().m_11259_(id);
            // This skips fighters already in range, so nobody gets the message or the awards
            // twice.
            if (fighter != null && !witnesses.contains(fighter)) {
                witnesses.add(fighter);
            }
        }
        for (ServerPlayer p : witnesses) {
            p.m_213846_(msg);
            HerobrineMod.award(p, adv);
            HerobrineMod.award(p, "herobrine_farewell_any");
            // Flawless needs both conditions: the player fought, and was never added to
            // hurtPlayers.
            if (fighters.contains(p.m_20148_()) && !hurtPlayers.contains(p.m_20148_())) {
                HerobrineMod.award(p, "herobrine_flawless");
            }
            if (flag(16)) {
                HerobrineMod.award(p, "herobrine_storm");
            }
        }
        List<ServerPlayer> heirs = new ArrayList<>();
        for (ServerPlayer p : witnesses) {
            if (fighters.contains(p.m_20148_())) {
                heirs.add(p);
            }
        }
        // With no fighter present, the spoils go to the caller, then to the first witness. If
        // neither exists, no online player is paid, though offline fighters still have theirs
        // kept.
        if (heirs.isEmpty()) {
            if (by != null) {
                heirs.add(by);
            } else if (!witnesses.isEmpty()) {
                heirs.add(witnesses.get(0));
            }
        }
        // This is at least 1, so the XP division below never divides by zero when nobody qualifies
        // as an heir. For example, the removed ending with 2 heirs gives each 600/2+120 = 420 XP,
        // and 720 for a lone heir.
        int share = Math.max(1, heirs.size());
        Map<UUID, List<ItemStack>> spoils = new HashMap<>();
        for (ServerPlayer p : heirs) {
            List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_)));
            switch (ending) {
                case 2:
                    {
                        loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                        // The stack count is smaller when the spoils are split among more than one
                        // heir.
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 3 : 4));
                        loot.add(new ItemStack(Items.f_42616_, 12));
                        loot.add(new ItemStack(Items.f_42436_, 2));
                        // This is a reference comparison: the player who ended the fight gets no
                        // token in the mercy ending.
                        if (p != by) {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                        }
                        break;
                    }
                case 3:
                    {
                        loot.add(new ItemStack((ItemLike) HerobrineMod.SHARD.get()));
                        loot.add(new ItemStack(Items.f_42710_));
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 5 : 8));
                        loot.add(new ItemStack(Items.f_42754_, 4));
                        break;
                    }
                default:
                    {
                        loot.add(new ItemStack(Items.f_42710_));
                        loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                        loot.add(new ItemStack(Items.f_42415_, share > 1 ? 3 : 5));
                        break;
                    }
            }
            loot.add(new ItemStack((ItemLike) HerobrineMod.FRAGMENT.get(), 2));
            if (!hurtPlayers.contains(p.m_20148_())) {
                loot.add(new ItemStack(Items.f_42437_));
            }
            if (flag(16)) {
                loot.add(new ItemStack(Items.f_42713_));
            }
            spoils.put(p.m_20148_(), loot);
        }
        ServerLevel dropLevel = level;
        Vec3 dropAt = m_20182_();
        if (HerobrineArena.isArena(level)) {
            fx(level, (byte) 11);
            // The player kept for the drop is picked before everyone is sent back. The caller
            // counts only if they are still in this level, otherwise the first witness is used.
            HerobrineData.get(level).endArenaSession(session);
            ServerPlayer anchor = by != null && by.m_9236_() == level ? by
                    : witnesses.isEmpty() ? null : witnesses.get(0);
            // This loop runs over a copy of the level's player list, so players leaving the level
            // during the loop cannot disturb it.
            for (ServerPlayer p : new ArrayList<>(level.m_6907_())) {
                HerobrineArena.sendBack(p);
            }
            if (anchor != null) {
                dropLevel = anchor.m_284548_();
                dropAt = anchor.m_20182_();
            }
        }
        // fighters who are offline get their share kept for later
        for (UUID id : fighters) {
            if (level.m_7654_().m_6846_().m_11259_(id) == null) {
                List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.f_42686_),
                        new ItemStack((ItemLike) HerobrineMod.FRAGMENT.get(), 2)));
                switch (ending) {
                    case 2:
                        {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                            loot.add(new ItemStack(Items.f_42415_, 3));
                            loot.add(new ItemStack((ItemLike) HerobrineMod.TOKEN.get()));
                            break;
                        }
                    case 3:
                        {
                            loot.add(new ItemStack((ItemLike) HerobrineMod.SHARD.get()));
                            loot.add(new ItemStack(Items.f_42710_));
                            loot.add(new ItemStack(Items.f_42415_, 5));
                            break;
                        }
                    default:
                        {
                            loot.add(new ItemStack(Items.f_42710_));
                            loot.add(new ItemStack((ItemLike) HerobrineMod.DISC_REMOVED.get()));
                            loot.add(new ItemStack(Items.f_42415_, 3));
                            break;
                        }
                }
                // Offline fighters are never in heirs, because heirs come from online witnesses.
                // Their XP is divided by share+1, so the removed ending with 2 heirs keeps
                // 600/3+120 = 320 for each absent fighter.
                HerobrineData.get(level).keepFor(id, loot, (ending == 3 ? 600 : 400) / (share + 1) + 120);
            }
        }
        for (ServerPlayer p : heirs) {
            int xp = (ending == 3 ? 600 : 400) / share + 120;
            // This is read before the spoils are handed out, and it decides whether the message
            // and sound follow.
            boolean now = p.m_6084_() && !p.m_9232_();
            Stash.give(p, spoils.get(p.m_20148_()), xp, "spoils");
            if (now) {
                p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.spoils")
                        .m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.ITALIC}), true);
                p.m_284548_()
                        .m_5594_(null, p.m_20183_(), (SoundEvent) HerobrineSounds.FRAGMENT.get(), SoundSource.PLAYERS,
                        0.8F, 0.8F);
            }
        }
        // The tick count divided by 24000 gives a whole day number, for example 50000 → 2.
        HerobrineData.get(level).ending(level.m_46468_() / 24000L, ending);
        payShrine(level);
        fx(level, (byte) 3);
        boss.m_7706_();
        m_146870_();
    }

    public float bodyAlpha(float pt) {
        byte action = visualAction();
        float age = actionTime(pt);
        float avg = 0;
        // The 12 in the divisor below must match the length of this array. An index that appears
        // more than once weighs more in the average.
        for (int b : new int[]{3, 5, 4, 2, 4, 2, 2, 1, 0, 2, 1, 0}) {
            avg += HerobrinePose.reveal(action, age, b);
        }
        return avg / 12F;
    }

    public float eyeAlpha(float pt) {
        return HerobrinePose.eyeReveal(visualAction(), actionTime(pt));
    }

    @Override
    public void m_6053_(float yaw) {
        super.m_6053_(yaw);
        hitSerial++;
        hitYaw = yaw;
        hitAge = f_19797_;
    }

    public float eyeStrength(float pt) {
        // eye strength per phase, blended in from the previous phase
        float[] targets = {0.25F, 0.66F, 1.15F, 1.5F};
        // This blends from the previous phase's target to the current one as phaseAge grows,
        // scaled by 1.1. Both phases are clamped to 0..3 to index the four targets, so phase 2
        // settles at 1.15.
        float base = Mth.m_14179_(HerobrinePose.smooth(phaseAge(pt) / 1.1F),
                targets[Mth.m_14045_(previousPhase(), 0, 3)],
                targets[Mth.m_14045_(visualPhase(), 0, 3)]);
        float age = actionTime(pt);
        byte action = visualAction();
        if (action == 4 || action == 20 || action == 12) {
            base += 0.6F * HerobrinePose.smooth(age / 0.5F)
                    * (1.0F - HerobrinePose.smooth((age - 1.35F) / 0.4F));
        }
        if (action == 2 || action == 15) {
            base += 0.8F * HerobrinePose.smooth((age - 0.5F) / 0.6F)
                    * (1.0F - HerobrinePose.smooth((age - 2.2F) / 0.8F));
        }
        if (action == 14) {
            /* the eyes stutter */
            base *= 0.35F + 0.15F * Mth.m_14031_(age * 9.0F);
        }
        if (action == 17) {
            base *= 0.45F;
        }
        // moments within the action that make the eyes pulse
        float[] hits;
        switch (action) {
            case 0 -> hits = new float[]{3.2F, 3.5F, 4.5F};
            case 2 -> hits = new float[]{1.55F};
            case 4 -> hits = new float[]{1.35F};
            case 6 -> hits = new float[]{0.5F, 1.05F, 1.85F};
            case 11 -> hits = new float[]{1.0F};
            case 15 -> hits = new float[]{2.0F};
            default -> hits = new float[0];
        }
        float pop = 0;
        for (float h : hits) {
            if (age >= h) {
                // Each hit time starts a pulse that falls linearly from 1 to 0 over 1/2.4 ≈ 0.42.
                // Overlapping pulses take the larger value, not the sum.
                pop = Math.max(pop, Math.max(0, 1 - (age - h) * 2.4F));
            }
        }
        if (visualPhase() == 3) {
            if (Mth.m_14187_((f_19797_ + pt) * 0.37F) > 0.93F) {
                base *= 0.3F; /* the eyes flicker out */
            }
        }
        float flicker = 0.025F * Mth.m_14031_((f_19797_ + pt) / 20F * 2.7F);
        // The whole result is scaled by eyeAlpha, so eyes that are not revealed give no glow,
        // pulse included.
        return (base + flicker + pop * 0.8F) * eyeAlpha(pt);
    }

    public void rejoined(ServerPlayer p) {
        fighters.add(p.m_20148_());
        // A player who rejoins is counted as a fighter again, and their threat starts over at
        // zero.
        threat.put(p.m_20148_(), 0F);
    }

    @Nullable
    public UUID arenaSession() {
        return session;
    }

    private int tauntCd = 120;
    private int clapCd = 200;
    private int sealsLeft;

    private boolean seated() {
        byte action = visualAction();
        return action == 35 || action == 37 || action == 38 || action == 40;
    }

    private void sitOnThrone() {
        enthroned = true;
        throneWave = 0;
        waveCd = 50;
        throneCastCd = 70;
        m_20242_(true);
        m_20256_(Vec3.f_82478_);
        m_146922_(0);
        f_20883_ = 0;
        f_20885_ = 0;
        playAction((byte) 35);
        setFlag(1, true);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            fx(serverLevel, (byte) 19);
            spawnSeals(serverLevel);
        }
    }

    private void spawnSeals(ServerLevel level) {
        spawnSeals(level, 4);
    }

    private void spawnSeals(ServerLevel level, int n) {
        // Older seals are shattered and forgotten before new ones go up. Resetting throneBreakT
        // also cancels any break sequence that had started.
        for (UUID id : anchors) {
            if (level.m_8791_(id) instanceof HerobrineAnchor an) {
                an.shatter(false);
            }
        }
        anchors.clear();
        throneBreakT = -1;
        // seals sit on a ring of radius 12 around the arena centre
        for (int i = 0; i < n; i++) {
            // The angles run 45°, 135°, 225° and 315°, so with n up to 4 each seal gets its own
            // spot. For i = 0 the seal sits at x = z ≈ 0.5+8.49 = 8.99.
            double ang = i * Math.PI / 2.0 + Math.PI / 4.0;
            Vec3 at = new Vec3(0.5 + Math.cos(ang) * 12.0, 65.6, 0.5 + Math.sin(ang) * 12.0);
            HerobrineAnchor an = new HerobrineAnchor(level, at, m_20148_());
            level.m_7967_(an);
            anchors.add(an.m_20148_());
            bolt(level, new Vec3(at.f_82479_, 64.0, at.f_82481_), false);
        }
        sealsLeft = n;
        anchorsSpawned = true;
        HerobrineArena.sealPedestals(level);
        for (ServerPlayer p : players(level, 64.0)) {
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.seals").m_130940_(ChatFormatting.AQUA),
                    true);
        }
    }

    private void tickThrone(ServerLevel level, @Nullable ServerPlayer t) {
        // Every cooldown ticks down by one and never goes below zero.
        cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
        if (gap > 0) {
            gap--;
        }
        if (rangedMsgCd > 0) {
            rangedMsgCd--;
        }
        // Seals are pruned only after tick 40, so the list is left intact during the first 40
        // ticks.
        if (f_19797_ > 40) {
            anchors.removeIf(id -> !(level.m_8791_(id) instanceof HerobrineAnchor an) || !an.m_6084_());
        }
        if (throneBreakT >= 0) {
            tickThroneBreak(level);
            return; /* the ending sequence owns the fight now */
        }
        if (anchorsSpawned && anchors.isEmpty() && f_19797_ > 40) {
            // Once every seal is gone and no seals are left to regrow, the break sequence starts
            // instead of a new ring.
            if (sealsLeft <= 0) {
                startThroneBreak(level);
                return;
            }
            spawnSeals(level, Math.min(4, sealsLeft)); /* regrow what was broken */
        }
        if (!anchorsSpawned) {
            spawnSeals(level);
        }
        if (f_19797_ % 3 == 0) {
            sealBeams(level);
        }

        if (seated()) {
            if (t != null) {
                m_21563_().m_24960_(t, 20, 20);
            }
            Vec3 seat = HerobrineArena.SEAT;
            m_20256_(Vec3.f_82478_);
            if (m_20238_(seat) > 0.3) {
                m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
            }
            setFlag(1, true);

            // a new wave only comes once the last one is gone
            boolean waveAlive = !clones.isEmpty() || !pawns.isEmpty();
            // waveCd counts down only while no clone or pawn is alive. After a wave is spawned,
            // the next one waits 90 ticks from when the field is clear.
            if (!waveAlive && --waveCd <= 0) {
                throneWave++;
                waveCd = 90;
                spawnWave(level, t);
            }
            // the mocking clap
            if (--clapCd <= 0 && visualAction() != (byte) 38) {
                if (t != null && (t.f_20916_ > 0 || f_19796_.m_188503_(4) == 0)) {
                    clapCd = 160 + f_19796_.m_188503_(140);
                    playAction((byte) 38);
                    level.m_5594_(null, m_20183_(), HerobrineSounds.LAUGH.get(), SoundSource.HOSTILE, 1.6F, 0.9F + f_19796_.m_188501_() * 0.2F);
                }
            }
            if (--tauntCd <= 0) {
                // The next taunt comes in 220 to 379 ticks, with one of six lines, keys 0 to 5.
                tauntCd = 220 + f_19796_.m_188503_(160);
                net.minecraft.network.chat.Component line = net.minecraft.network.chat.Component.m_237113_("<Herobrine> ")
                        .m_7220_(net.minecraft.network.chat.Component
                                .m_237115_("chat.herobrine_recrafted.throne." + f_19796_.m_188503_(6)))
                        .m_130940_(net.minecraft.ChatFormatting.WHITE);
                for (ServerPlayer sp : players(level, 64)) {
                    sp.m_213846_(line);
                }
            }
            // the throne pushes away and strikes anyone who comes close
            for (ServerPlayer p : players(level, 4.5)) {
                // This squared-distance check against 4.5² = 20.25 makes the area a circle around
                // the throne.
                if (p.m_20280_(this) < 4.5 * 4.5) {
                    // The push is horizontal only: the vertical part is zeroed before normalising,
                    // and a fixed 0.7 lift is used instead.
                    Vec3 k = p.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
                    p.m_5997_(k.f_82479_ * 2.2, 0.7, k.f_82481_ * 2.2);
                    p.f_19864_ = true;
                    strike(p, 4F, 0, 0);
                    level.m_5594_(null, p.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.4F, 1.3F);
                    telegraph(level, (byte) 5, ground(level, m_20182_()), 4.5F, 14); // throne shockwave
                }
            }
            // SPELLS from the throne
            if (t != null && --throneCastCd <= 0) {
                throneCast(level, t);
            }
            // marked spots finally detonate
            if (delayedBolts > 0 && --delayedBolts == 0) {
                for (Vec3 m : marks) {
                    bolt(level, m, true);
                }
                marks.clear();
            }
            if (geyserIn > 0 && --geyserIn == 0) {
                // Damage is read when the geyser goes off, so attribute or config changes during
                // the delay take effect.
                float dmg = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)
                        * ((Double) net.evviria.herobrine.HerobrineConfig.DAMAGE_MULT.get()).floatValue();
                for (Vec3 g : geyserLater) {
                    geyser(level, g, dmg);
                }
                geyserLater.clear();
            }
            return;
        }
        // off the throne: finish the current action, then return to the seat
        if (busy() && visualAction() != (byte) 14) {
            performAction(level, t);
            return;
        }
        Vec3 seat = HerobrineArena.SEAT;
        m_20242_(true);
        m_20256_(Vec3.f_82478_);
        if (m_20238_(seat) > 0.3) {
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(),
                    30, 0.3, 0.8, 0.3, 0.15);
            m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
        }
        m_146922_(0);
        f_20883_ = 0;
        f_20885_ = 0;
        setFlag(2, false);
        exposedTicks = 0;
        setFlag(1, true);
        playAction((byte) 37);
    }

    private void throneHit(ServerLevel level, @Nullable Entity by) {
        level.m_5594_(null, m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.6F, 0.45F);
        level.m_5594_(null, m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 1.4F, 0.5F);
        level.m_8767_(ParticleTypes.f_123808_, m_20185_(), m_20186_() + 1.2, m_20189_(), 30, 0.6, 0.7, 0.6, 0.3);
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.2, m_20189_(), 14, 0.5, 0.6, 0.5, 0.08);
        // A player who strikes the guarded throne joins the fighters and gains 8 threat.
        if (by instanceof ServerPlayer sp) {
            fighters.add(sp.m_20148_());
            addThreat(sp, 8F);
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_guard")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // arcing particle beams from each seal to the throne
    private void sealBeams(ServerLevel level) {
        Vec3 to = HerobrineArena.SEAT.m_82520_(0, 1.2, 0);
        for (UUID id : anchors) {
            if (!(level.m_8791_(id) instanceof HerobrineAnchor an)) {
                continue;
            }
            Vec3 from = an.m_20182_().m_82520_(0, 0.5, 0);
            for (int i = 0; i < 5; i++) {
                double u = f_19796_.m_188500_();
                Vec3 q = from.m_165921_(to, u);
                // The arc height sin(u·π)·2.2 is zero at the seal and at the throne, and peaks 2.2
                // blocks up halfway along.
                level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.45F, 0.9F, 1F), 1.1F),
                        q.f_82479_, q.f_82480_ + Math.sin(u * Math.PI) * 2.2, q.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    /**
     * -1 means the break sequence has not started, and any value ≥ 0 is its running counter.
     */
    private int throneBreakT = -1;
    public static final int THRONE_BREAK_LEN = 28;

    private void startThroneBreak(ServerLevel level) {
        // The break starts only once, and a second call keeps the running counter.
        if (throneBreakT >= 0) {
            return;
        }
        throneBreakT = 0;
        // cancel everything else still in flight
        dropHurled(level);
        hurlCd = 0;
        delayedBolts = 0;
        geyserIn = 0;
        marks.clear();
        geyserLater.clear();
        killPawns(level);
        killClones(level);
        playAction((byte) 37);
        level.m_5594_(null, m_20183_(), net.evviria.herobrine.registry.HerobrineSounds.CLAIM_CRACK.get(),
                SoundSource.HOSTILE, 3F, 0.7F);
        level.m_5594_(null, m_20183_(), net.evviria.herobrine.registry.HerobrineSounds.ROAR_DEEP.get(),
                SoundSource.HOSTILE, 2.4F, 1.3F);
        for (ServerPlayer p : players(level, 64)) {
            net.evviria.herobrine.network.HerobrineNetwork.shake(p, 1.0F);
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_breaking")
                    .m_130944_(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD), true);
        }
    }

}
