package net.evviria.herobrine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.network.HerobrineFxPacket;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.Stash;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private int stalkLife = 1200;
    private int stareTicks;
    private int summoning;
    private int stalkGlitches;
    private boolean introSent;
    @Nullable private UUID targetId;
    @Nullable private UUID catchVictim;

    private final Set<UUID> seenBy = new HashSet<>();
    @Nullable private UUID totemVictim;

    /** Summoning sequence, driven by the number of ticks elapsed since it started. */
    private void tickSummon(ServerLevel level) {
        this.summoning--;
        this.m_21573_().m_26573_();
        // Elapsed ticks, assuming summoning starts at 104: the counter is decremented first, so e
        // runs 1..104 and reaches 104 on the tick summoning hits 0. For example, summoning 34
        // gives e = 70 = SLAM.
        int e = Math.round(104.0F) - summoning;
        // The phase marks must stay in the order CLAW < TAKE < PEAK < SLAM < EYES (44, 59, 64, 70,
        // 90), because the range checks below rely on it.
        final int CLAW = Math.round(44.0F);
        final int TAKE = Math.round(59.0F);
        final int PEAK = Math.round(64.0F);
        final int SLAM = Math.round(70.0F);
        final int EYES = Math.round(90.0F);
        Vec3 c = this.m_20182_();
    
        BlockState stone = level.m_8055_(this.m_20183_().m_7495_());
        if (stone.m_60795_()) {
            stone = Blocks.f_50730_.m_49966_();
        }
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, stone);
    
        if (e < TAKE) {
            // k ramps from 0 toward 1 across the rising phase, so the effects build up. For
            // example, e = 29 gives k ≈ 0.49.
            float k = (float) e / TAKE;
            if (e % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_,
                        2 + (int) (k * 4.0F), 1.10, 0.05, 1.10, 0.02 + k * 0.03);
            }
            if (e % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_,
                        3, 1.6, 0.02, 1.6, 0.01);
            }
            if (e % 4 == 0) {
                level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.05, c.f_82481_,
                        4 + (int) (k * 10.0F), 0.9 + k, 0.02, 0.9 + k, 0.08);
            }
            if (e % 10 == 0) {
                for (ServerPlayer p : this.players(level, 24.0)) {
                    HerobrineNetwork.shake(p, 0.12F + k * 0.30F);
                }
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_11993_, SoundSource.HOSTILE, 0.9F + k, 0.4F + k * 0.3F);
            }
            if (e % 8 == 4) {
                double t = this.f_19796_.m_188500_() * Math.PI * 2.0;
                level.m_8767_(ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(t) * 1.4, c.f_82480_ + 0.05, c.f_82481_ + Math.sin(t) * 1.4,
                        4, 0.10, 0.02, 0.10, 0.02);
            }
        }
    
        if (e == 2) {
            // Lasts SLAM + 6 = 76 ticks from e = 2, so the warning covers the whole build-up and
            // ends just after the slam.
            telegraph(level, (byte) 7, c, 2.8F, (SLAM + 6));
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONES_RISE.get(), SoundSource.HOSTILE, 1.6F, 0.60F);
        }

        if (e == CLAW) {
            Vec3 hand = c.m_82549_(Vec3.m_82498_(0.0F, this.m_146908_() + 70.0F).m_82490_(0.5)).m_82520_(0.0, 0.4, 0.0);
            level.m_8767_(dust, hand.f_82479_, hand.f_82480_, hand.f_82481_, 40, 0.30, 0.20, 0.30, 0.25);
            level.m_8767_(ParticleTypes.f_123746_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 12, 0.20, 0.30, 0.20, 0.06);
            level.m_8767_(ParticleTypes.f_123755_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 8, 0.20, 0.20, 0.20, 0.02);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.CLAIM_CRACK.get(), SoundSource.HOSTILE, 2.0F, 0.90F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 1.2F, 1.20F);
            for (ServerPlayer p : this.players(level, 24.0)) {
                HerobrineNetwork.shake(p, 0.55F);
            }
        }

        if (e == TAKE) {
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.TELEKINESIS.get(), SoundSource.HOSTILE, 1.8F, 0.70F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.6F, 0.50F);
            level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 60, 0.80, 0.10, 0.80, 0.35);
            for (int i = 0; i < 32; i++) {
                double g = i * Math.PI / 16.0;
                level.m_8767_(ParticleTypes.f_123796_,
                        c.f_82479_ + Math.cos(g) * 0.8, c.f_82480_ + 0.15, c.f_82481_ + Math.sin(g) * 0.8,
                        0, Math.cos(g) * 0.55, 0.03, Math.sin(g) * 0.55, 1.0);
            }
            for (ServerPlayer p : this.players(level, 24.0)) {
                HerobrineNetwork.shake(p, 0.60F);
            }
        }

        if (e > TAKE && e < SLAM) {
            for (int i = 0; i < 4; i++) {
                level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + this.f_19796_.m_188500_() * 3.4, c.f_82481_,
                        1, 0.18, 0.10, 0.18, 0.02);
            }
            level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 1.4, c.f_82481_,
                    3, 0.30, 0.90, 0.30, 0.05);
        }

        if (e == PEAK) {
            Vec3 eye = c.m_82520_(0.0, 3.5, 0.0);
            level.m_8767_(ParticleTypes.f_123747_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 40, 0.10, 0.10, 0.10, 0.35);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.6F, 0.60F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.EYE_AWAKEN.get(), SoundSource.HOSTILE, 2.0F, 1.00F);
            bolt(level, ground(level, c), false);
        }

        if (e == SLAM) {
            level.m_8767_(ParticleTypes.f_123812_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_235902_, c.f_82479_, c.f_82480_ + 0.6, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(dust, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 140, 1.6, 0.10, 1.6, 0.45);
            level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 60, 1.20, 0.30, 1.20, 0.20);
            level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 14, 0.80, 0.10, 0.80, 0.0);
            for (int i = 0; i < 64; i++) {
                double t = i * Math.PI / 32.0;
                level.m_8767_(ParticleTypes.f_123755_,
                        c.f_82479_ + Math.cos(t), c.f_82480_ + 0.2, c.f_82481_ + Math.sin(t),
                        0, Math.cos(t) * 0.70, 0.02, Math.sin(t) * 0.70, 1.0);
                level.m_8767_(ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(t) * 0.8, c.f_82480_ + 0.1, c.f_82481_ + Math.sin(t) * 0.8,
                        0, Math.cos(t) * 0.45, 0.01, Math.sin(t) * 0.45, 1.0);
            }
            telegraph(level, (byte) 5, c, 9.0F, 16);
            // 8 * 30 = 240 ticks, so this one lasts far beyond the rest of the sequence.
            telegraph(level, (byte) 6, c, 3.4F, 8 * 30);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 2.6F, 0.60F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.STONE_CRASH.get(), SoundSource.HOSTILE, 2.4F, 0.70F);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.SHRINE_EMERGE.get(), SoundSource.HOSTILE, 1.8F, 1.30F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 0.60F);
            for (ServerPlayer p : this.players(level, 32.0)) {
                double d = p.m_20270_(this);
                // Shake weakens with distance, but never below 0.5. For example, d = 12 gives 1.2,
                // and anything past about 20.4 blocks gets 0.5.
                HerobrineNetwork.shake(p, Math.max(0.5F, 2.2F - (float) d / 12.0F));
                if (d < 20.0) {
                    HerobrineNetwork.toPlayer(p, new HerobrineFxPacket((byte) 47, this.m_19879_()));
                }
                Vec3 out = p.m_20182_().m_82546_(c).m_82542_(1.0, 0.0, 1.0);
                // The length check skips players straight above or below, whose horizontal offset
                // is zero and cannot be normalized.
                if (d < 7.0 && out.m_82556_() > 0.001) {
                    out = out.m_82541_();
                    // The push fades with distance: 1.45 at the centre, 0.35 at the 7-block edge,
                    // and 0.9 at d = 3.5.
                    double push = 1.10 * (1.0 - d / 7.0) + 0.35;
                    p.m_20334_(out.f_82479_ * push, 0.45, out.f_82481_ * push);
                    p.f_19864_ = true;
                    p.f_19789_ = 0.0F;
                }
            }
            for (int i = 0; i < 3; i++) {
                // 0.017453292 converts the yaw from degrees to radians. Three bolts are placed
                // 120° apart, 2.5 blocks out.
                double t = this.m_146908_() * 0.017453292F + i * Math.PI * 2.0 / 3.0;
                bolt(level, ground(level, c.m_82520_(Math.cos(t) * 2.5, 0.0, Math.sin(t) * 2.5)), false);
            }
        }

        // Two aftershock rings, at e = 75 and e = 80. Ring 1 has 4 bolts at radius 5 and ring 2
        // has 5 bolts at radius 7.5. Each ring is rotated a further 60° so the bolts do not line
        // up.
        for (int ring = 1; ring <= 2; ring++) {
            if (e == SLAM + ring * 5) {
                double r = 2.5 + ring * 2.5;
                for (int i = 0; i < 3 + ring; i++) {
                    double t = this.m_146908_() * 0.017453292F + (Math.PI / 3.0) * ring + i * Math.PI * 2.0 / (3 + ring);
                    bolt(level, ground(level, c.m_82520_(Math.cos(t) * r, 0.0, Math.sin(t) * r)), false);
                }
                for (ServerPlayer p : this.players(level, 32.0)) {
                    HerobrineNetwork.shake(p, 0.5F);
                }
            }
        }

        if (e > SLAM && e < EYES) {
            if (e % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_,
                        3, 0.60, 0.10, 0.60, 0.01);
            }
            if (e % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_,
                        2, 1.40, 0.05, 1.40, 0.02);
            }
        }

        if (e == EYES) {
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.ROAR.get(), SoundSource.HOSTILE, 2.2F, 0.95F);
            Vec3 eye = c.m_82520_(0.0, 2.2, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 24, 0.15, 0.10, 0.15, 0.25);
            for (ServerPlayer p : this.players(level, 32.0)) {
                HerobrineNetwork.shake(p, 0.9F);
            }
        }

        // summoning reaches 0 on only one tick. If the claim starts, introSent stays false, but
        // the check cannot fire again because summoning keeps falling below 0.
        if (this.summoning == 0 && !introSent) {
            if (canClaim(level)) {
                startClaim(level);
                return;
            }
            introSent = true;
            fx(level, (byte) 4);
            updateBar();
        }
    }

    /* ===================== 目标 & 威胁 ===================== */

    private final Map<UUID, Float> threat = new HashMap<>();
    private int switchCd;

    public void addThreat(@Nullable Entity who, float amount) {
        // Only valid server players with a positive amount add to the threat score. Repeat hits
        // add to the existing score.
        if (who instanceof ServerPlayer p && HerobrineEntity.valid(p) && !(amount <= 0.0F)) {
            this.threat.merge(p.m_20148_(), amount, Float::sum);
        }
    }

    private float threatOf(@Nullable UUID id) {
        return id == null ? 0.0F : this.threat.getOrDefault(id, 0.0F);
    }

    private void tickThreat(ServerLevel level) {
        if (this.f_19797_ % 10 != 0) {
            return;
        }
        // Runs every 10 ticks. Each run multiplies threat by 0.96 and drops scores under 0.05, so
        // an untouched score of 1.0 is removed after about 74 runs.
        this.threat.replaceAll((k, v) -> v * 0.96F);
        this.threat.values().removeIf(v -> v < 0.05F);
        // The query is a box, so the squared-distance test (49 = 7²) keeps only players inside a
        // 7-block sphere. Each of them gains 0.6 per run.
        for (ServerPlayer p : this.players(level, 7.0)) {
            if (p.m_20280_(this) < 49.0) {
                this.addThreat(p, 0.6F);
            }
        }
    }

    private boolean targetLocked() {
        return this.totemVictim != null || this.catchVictim != null;
    }

    @Nullable
    private ServerPlayer target(ServerLevel level) {
        ServerPlayer cur = null;
        if (this.targetId != null) {
            Player p = level.m_46003_(this.targetId);
            // 4096 = 64² squared distance: the current target is dropped once it is more than 64
            // blocks away or no longer valid.
            if (p instanceof ServerPlayer sp && HerobrineEntity.valid(sp) && sp.m_20280_(this) < 4096.0) {
                cur = sp;
            } else {
                this.targetId = null;
            }
        }
        // A locked victim, flag 64 or any mode other than 1 keeps the current target with no
        // re-evaluation. The switch cooldown also pauses in these cases.
        if (cur != null && (this.targetLocked() || this.flag(64) || this.mode() != 1)) {
            return cur;
        }
        if (this.switchCd > 0) {
            this.switchCd--;
        }
        List<ServerPlayer> near = level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(48.0), HerobrineEntity::valid);
        if (near.isEmpty()) {
            return cur;
        }
        // The score is threat minus 0.15 per block of distance. For example, threat 5 at 20 blocks
        // scores 2. near is non-empty here, so best is never null.
        ServerPlayer best = near.stream()
                .max(Comparator.comparingDouble(q -> this.threatOf(q.m_20148_()) - Math.sqrt(q.m_20280_(this)) * 0.15))
                .orElse(null);
        if (cur == null) {
            this.targetId = best.m_20148_();
            return best;
        }
        // Switching needs a clear margin: with the current target at threat 10, another player
        // needs more than 17. After a switch, 60 further re-evaluations must pass before the next
        // one.
        if (best != cur && this.switchCd == 0 && !this.busy() && this.threatOf(best.m_20148_()) > this.threatOf(cur.m_20148_()) * 1.3F + 4.0F) {
            this.targetId = best.m_20148_();
            this.switchCd = 60;
            turnTo(level, best);
            return best;
        }
        return cur;
    }

    private void turnTo(ServerLevel level, ServerPlayer p) {
        this.m_21563_().m_24960_(p, 90.0F, 90.0F);
        Vec3 eye = this.m_146892_();
        level.m_8767_(ParticleTypes.f_123810_, eye.f_82479_, eye.f_82480_, eye.f_82481_, 6, 0.12, 0.05, 0.12, 0.01);
        level.m_5594_(null, p.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.7F, 1.20F);
        p.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.aggro")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
    }

    private List<ServerPlayer> group(ServerLevel level, @Nullable ServerPlayer t, double r) {
        List<ServerPlayer> g = new ArrayList<>(this.players(level, r));
        // Trims the box query down to a true sphere of radius r.
        g.removeIf(q -> q.m_20280_(this) > r * r);
        g.sort(Comparator.comparingDouble(this::m_20280_));
        // The given target always goes first, even when it lies outside r.
        if (t != null) {
            g.remove(t);
            g.add(0, t);
        }
        return g;
    }

    private List<ServerPlayer> players(ServerLevel level, double r) {
        return level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(r), HerobrineEntity::valid);
    }

    static boolean valid(Player p) {
        return p.m_6084_() && !p.m_5833_() && !p.m_7500_();
    }

    private static boolean lookingAt(Player p, Entity e, double cos) {
        Vec3 to = e.m_146892_().m_82546_(p.m_146892_());
        double len = to.m_82553_();
        // A cosine threshold of 0.985 accepts directions within about 10° of the view vector. The
        // len > 0.1 guard avoids dividing by a near-zero distance.
        return len > 0.1 && p.m_20252_(1.0F).m_82526_(to.m_82490_(1.0 / len)) > cos && p.m_142582_(e);
    }

    private void tickStalk(ServerLevel level) {
        this.m_21573_().m_26573_();
        // Horizontal motion is cancelled every tick, but vertical motion is kept so gravity still
        // applies.
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        // The inflated box reaches past 64 blocks at its corners, so the 4096 (64²)
        // squared-distance tests below trim it to a sphere.
        List<ServerPlayer> watchers = level.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64.0), HerobrineEntity::valid);
        for (ServerPlayer w : watchers) {
            // Set.add is true only on the first sighting, so each player gets the award at most
            // once per entity.
            if (w.m_20280_(this) < 4096.0 && HerobrineEntity.lookingAt(w, this, 0.985) && this.seenBy.add(w.m_20148_())) {
                HerobrineMod.award(w, "herobrine_sighting");
            }
        }
        Player p = watchers.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (p != null && p.m_20280_(this) > 4096.0) {
            p = null;
        }
        if (p != null) {
            this.m_21563_().m_24960_(p, 10.0F, 10.0F);
            boolean looking = HerobrineEntity.lookingAt(p, this, 0.985);
            if (looking) {
                this.stareTicks++;
            } else {
                this.stareTicks = Math.max(0, this.stareTicks - 1);
            }
            // The exact match on 95 fires the whisper once per climb of stareTicks, and only while
            // the player is sneaking.
            if (looking && p.m_6144_() && this.stareTicks == 95 && p instanceof ServerPlayer sp) {
                sp.m_213846_(Component.m_237115_("chat.herobrine_recrafted.whisper." + (this.flag(4) ? "friend" : this.flag(8) ? "corrupt" : this.f_19796_.m_188503_(4)))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                level.m_5594_(null, sp.m_20183_(), HerobrineSounds.WHISPER.get(), SoundSource.HOSTILE, 0.8F, 1.0F);
                HerobrineMod.award(sp, "eye_contact");
            }
            // Sneaking players are tolerated longer: 110 stare ticks against 50. Coming within 13
            // blocks (169 = 13²) triggers the reaction regardless.
            int patience = p.m_6144_() ? 110 : 50;
            if (p.m_20280_(this) < 169.0 || this.stareTicks > patience) {
                // The note is dropped only once per player.
                if (p instanceof ServerPlayer sp1 && !sp1.getPersistentData().m_128471_("herobrine_recrafted.note")
                        && !Stash.persisted(sp1).m_128471_("herobrine_recrafted.note")) {
                    Stash.persisted(sp1).m_128379_("herobrine_recrafted.note", true);
                    ItemEntity note = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), new ItemStack(HerobrineMod.REMOVED_NOTE.get()));
                    note.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.30, this.f_19796_.m_188583_() * 0.08);
                    note.m_266426_(sp1.m_20148_());
                    note.m_32060_();
                    note.m_149678_();
                    level.m_7967_(note);
                }
                // At most two glitch hops per entity. Each hop moves about 45% of the horizontal
                // gap toward the player and resets the stare count, so the patience period starts
                // over. The return skips the vanishing.
                if (this.flag(8) && this.stalkGlitches < 2 && p instanceof ServerPlayer sp2) {
                    this.stalkGlitches++;
                    this.stareTicks = 0;
                    Vec3 to = sp2.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    Vec3 spot = TeleportHelper.findSafeSpot(level, this, this.m_20185_() + to.f_82479_ * 0.45, this.m_20186_(), this.m_20189_() + to.f_82481_ * 0.45, 6);
                    if (spot != null) {
                        this.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
                        level.m_5594_(null, this.m_20183_(), HerobrineSounds.GLITCH.get(), SoundSource.HOSTILE, 1.3F, 0.80F);
                    }
                    sp2.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
                    return;
                }
                if (this.flag(4) && this.visualAction() != 9 && p instanceof ServerPlayer) {
                    this.playAction((byte) 9);
                    // -999 stops the stare count from reaching the patience limit again while the
                    // gift action plays. The action check stops a second gift.
                    this.stareTicks = -999;
                    ItemEntity g = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), this.gift());
                    g.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.30, this.f_19796_.m_188583_() * 0.08);
                    if (p instanceof ServerPlayer sp3) {
                        g.m_266426_(sp3.m_20148_());
                    }
                    g.m_32060_();
                    g.m_149678_();
                    level.m_7967_(g);
                    return;
                }
                this.poof(level);
                return;
            }
        }
        // Vanishes once the gift action has run past 2.2.
        if (this.visualAction() == 9 && this.actionTime(0.0F) > 2.2F) {
            this.poof(level);
            return;
        }
        // stalkLife starts at 1200 ticks and counts down only on ticks that reach this point.
        // Ticks that ended early above do not count.
        if (--this.stalkLife <= 0) {
            this.poof(level);
        }
    }
}
