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
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

public class HerobrineEntity extends Monster {

    private final ServerBossEvent boss = new ServerBossEvent(Component.m_237115_("boss.herobrine_recrafted.phase1"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_6);
    private final Map<Byte, Integer> cooldowns = new HashMap<Byte, Integer>();
    private int gap = 40;
    private int rangedMsgCd;
    private int summoning;
    private int torchCd = 40;
    private int ambientCd = 200;
    private double flightBaseY;
    @Nullable
    private Vec3 dashDestination;
    private final List<Vec3> marks = new ArrayList<Vec3>();
    private final Set<UUID> fighters = new HashSet<UUID>();
    private final Set<UUID> hurtPlayers = new HashSet<UUID>();
    @Nullable
    private UUID targetId;
    private boolean enthroned;
    private int claimT = -1;
    @Nullable
    private UUID totemVictim;

    private static BlockState scorched(BlockState s) {
        if (s.m_60713_(Blocks.f_50440_) || s.m_204336_(BlockTags.f_144274_)) {
            return Blocks.f_50546_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13061_)) {
            return Blocks.f_50652_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13029_)) {
            return Blocks.f_50062_.m_49966_();
        }
        return Blocks.f_49994_.m_49966_();
    }

    private static boolean throwable(ServerLevel level, BlockPos b, BlockState s) {
        if (s.m_60795_() || s.m_155947_() || s.m_60800_(level, b) < 0.0f || s.m_60800_(level, b) > 3.5f) {
            return false;
        }
        return s.m_204336_(BlockTags.f_144274_) || s.m_60713_(Blocks.f_50440_) || s.m_204336_(BlockTags.f_13029_) || s.m_60713_(Blocks.f_49994_) || s.m_204336_(BlockTags.f_13061_) || s.m_60713_(Blocks.f_50652_) || s.m_204336_(BlockTags.f_144279_) || s.m_60713_(Blocks.f_50079_);
    }

    private void shockwave(ServerLevel level, double r, float damage, double push, boolean sound) {
        if (sound) {
            level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.NOVA.get(), SoundSource.HOSTILE, 2.0f, 0.8f);
        }
        this.telegraph(level, (byte)5, this.ground(level, this.m_20182_()), (float)r, 18);
        // Only living entities within r count; other instances of this class, HollowEntity and
        // players failing valid are never pushed or hurt.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(r), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity) && (!(e instanceof Player) || HerobrineEntity.valid((Player)e)))) {
            Vec3 k = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double d = k.m_82553_();
            // The query box is a cube of half-size r, so its corners lie beyond r; this keeps the
            // wave circular.
            if (d > r) continue;
            // An entity standing almost exactly on the centre has no usable horizontal direction,
            // so it is pushed along +X instead of dividing by a near-zero length.
            k = d < 0.001 ? new Vec3(1.0, 0.0, 0.0) : k.m_82490_(1.0 / d);
            // Falloff runs from 1.0 at the centre to 0.5 at the rim; with r = 5.5 and d = 2.75, f
            // = 0.75.
            double f = 1.0 - d / r * 0.5;
            // Only players take damage here; other mobs are only knocked back.
            if (damage > 0.0f && e instanceof Player) {
                this.strike(e, damage, 0.0, 0.0);
            }
            e.m_5997_(k.f_82479_ * push * f, 0.45 * f, k.f_82481_ * push * f);
            e.f_19864_ = true;
        }
        for (ServerPlayer p : this.players(level, 24.0)) {
            HerobrineNetwork.shake(p, 1.1f);
        }
    }

    private void pulse(ServerLevel level, float dmg) {
        level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.NOVA.get(), SoundSource.HOSTILE, 2.0f, 1.0f);
        this.shockwave(level, 5.5, dmg * 0.9f, 1.3, false);
    }

    private void caveIn(ServerLevel level, float dmg) {
        boolean grief = this.griefing(level);
        for (Vec3 at : this.marks) {
            BlockPos top = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 7.0, at.f_82481_);
            int i = 0;
            // Starting 7 above the mark, step down at most 4 times while the block is not air, so
            // a falling block can spawn 3 to 7 above the mark.
            while (i < 4 && !level.m_8055_(top).m_60795_()) {
                top = top.m_7495_();
                ++i;
            }
            // When a falling block spawns, the particles and direct damage for that mark are
            // skipped; the falling block does the harm instead.
            if (grief && level.m_8055_(top).m_60795_()) {
                // One mark in three drops the first block, the rest the second.
                FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, top, (this.f_19796_.m_188503_(3) == 0 ? Blocks.f_49994_ : Blocks.f_50652_).m_49966_());
                fb.m_149656_(2.0f, 14);
                fb.f_31943_ = false;
                continue;
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50652_.m_49966_()), at.f_82479_, at.f_82480_ + 5.0, at.f_82481_, 25, 0.4, 0.6, 0.4, 0.0);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(1.2, 3.0, 1.2), e -> e instanceof Player && HerobrineEntity.valid((Player)e))) {
                this.strike(e, dmg * 0.9f, 0.0, 0.0);
            }
        }
        // Each mark is used by exactly one cave-in.
        this.marks.clear();
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12442_, SoundSource.HOSTILE, 2.0f, 0.5f);
        level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.SLAM.get(), SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    Vec3 ground(ServerLevel level, Vec3 at) {
        BlockPos b = BlockPos.m_274446_(at);
        int i = 0;
        // Step down at most 8 blocks while the collision shape is empty, then at most 8 up while
        // the block above is solid. The result is one above the block reached, so a deep drop or
        // tall wall is cut off at 8.
        while (i < 8 && level.m_8055_(b).m_60812_(level, b).m_83281_()) {
            b = b.m_7495_();
            ++i;
        }
        i = 0;
        while (i < 8 && !level.m_8055_(b.m_7494_()).m_60812_(level, b.m_7494_()).m_83281_()) {
            b = b.m_7494_();
            ++i;
        }
        return new Vec3(at.f_82479_, (double)(b.m_123342_() + 1), at.f_82481_);
    }

    void bolt(ServerLevel level, Vec3 at, boolean hurt) {
        LightningBolt l = (LightningBolt)EntityType.f_20465_.m_20615_(level);
        if (l != null) {
            l.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
            l.m_20874_(true);
            level.m_7967_(l);
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12089_, SoundSource.WEATHER, 2.0f, 0.9f);
        this.telegraph(level, (byte)6, at, 1.3f, 200);
        if (!hurt) {
            return;
        }
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(1.6, 3.0, 1.6), e -> e != this && !(e instanceof HerobrineEntity) && !(e instanceof HollowEntity))) {
            // Damage scales with DAMAGE_MULT; a multiplier of 1.5 gives 10.5. Only players whose
            // hurt call succeeded are recorded in hurtPlayers.
            if (!e.m_6469_(this.m_269291_().m_269548_(), 7.0f * ((Double)HerobrineConfig.DAMAGE_MULT.get()).floatValue()) || !(e instanceof ServerPlayer)) continue;
            ServerPlayer sp = (ServerPlayer)e;
            this.hurtPlayers.add(sp.m_20148_());
        }
    }

    private void executeDash(ServerLevel level, @Nullable ServerPlayer target) {
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.3, 0.8, 0.3, 0.05);
        // The departure particles play even when no destination is set, so a repeat call after the
        // destination is cleared only emits particles.
        if (this.dashDestination == null) {
            return;
        }
        Vec3 spot = this.dashDestination;
        double y = spot.f_82480_;
        if (this.visualPhase() == 2) {
            // The lift is applied only when the level check on the bounding box moved to the
            // lifted destination passes; flightBaseY keeps the unlifted height.
            double lift = 0.48046874999999994;
            if (level.m_45756_(this, this.m_20191_().m_82386_(spot.f_82479_ - this.m_20185_(), spot.f_82480_ + lift - this.m_20186_(), spot.f_82481_ - this.m_20189_()))) {
                y += lift;
            }
            this.flightBaseY = spot.f_82480_;
        }
        this.m_6021_(spot.f_82479_, y, spot.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        if (target != null) {
            this.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        }
        level.m_5594_(null, this.m_20183_(), (SoundEvent)HerobrineSounds.BLINK.get(), SoundSource.HOSTILE, 1.3f, 1.0f);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.3, 0.8, 0.3, 0.05);
        // Landing a dash resets cooldown 6 and leaves only a 2-tick gap before the next action.
        this.cooldowns.put((byte)6, 0);
        this.gap = 2;
        this.dashDestination = null;
    }

    private void snuffTorches(ServerLevel level, int r, int max) {
        if (!this.griefing(level)) {
            return;
        }
        // One-element array because the lambda cannot assign a captured local.
        int[] n = new int[]{0};
        BlockPos.m_121990_(this.m_20183_().m_7918_(-r, -3, -r), this.m_20183_().m_7918_(r, 4, r)).forEach(b -> {
            // forEach cannot break, so once max is reached the remaining positions are still
            // visited but ignored; with r = 6 that is 13 x 8 x 13 = 1352 positions per call.
            if (n[0] >= max) {
                return;
            }
            BlockState q = level.m_8055_(b);
            if (q.m_60713_(Blocks.f_50081_) || q.m_60713_(Blocks.f_50082_) || q.m_60713_(Blocks.f_50139_) || q.m_60713_(Blocks.f_50140_) || q.m_60713_(Blocks.f_50681_)) {
                BlockPos p = b.m_7949_();
                ++n[0];
                level.m_8767_(ParticleTypes.f_123762_, (double)p.m_123341_() + 0.5, (double)p.m_123342_() + 0.6, (double)p.m_123343_() + 0.5, 8, 0.1, 0.1, 0.1, 0.01);
                level.m_46961_(p, true);
            }
        });
        if (n[0] > 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11937_, SoundSource.BLOCKS, 1.0f, 0.6f);
        }
    }

    private void ambience(ServerLevel level) {
        // Every 60 ticks at most one torch within 6 blocks is put out.
        if (--this.torchCd <= 0) {
            this.torchCd = 60;
            this.snuffTorches(level, 6, 1);
        }
        if (--this.ambientCd <= 0) {
            // The next ambient sound comes 160 to 359 ticks later.
            this.ambientCd = 160 + this.f_19796_.m_188503_(200);
            level.m_5594_(null, this.m_20183_(), this.f_19796_.m_188499_() ? (SoundEvent)HerobrineSounds.WHISPER.get() : (SoundEvent)SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.2f, 0.8f + this.f_19796_.m_188501_() * 0.3f);
        }
    }

    private boolean griefing(ServerLevel level) {
        return (Boolean)HerobrineConfig.GRIEFING.get() && ForgeEventFactory.getMobGriefingEvent(level, this);
    }

    private void telegraph(ServerLevel level, byte type, Vec3 at, float radius, int ticks) {
        this.telegraph(level, type, at, radius, ticks, 0.0f);
    }

    private void telegraph(ServerLevel level, byte type, Vec3 at, float radius, int ticks, float yaw) {
        TelegraphPacket pkt = new TelegraphPacket(type, at.f_82479_, at.f_82480_, at.f_82481_, radius, ticks, yaw);
        // Players inside an 80-block cube around the point receive the packet, not a sphere.
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, new AABB(at, at).m_82400_(80.0))) {
            HerobrineNetwork.toPlayer(p, pkt);
        }
    }

    private void drop(ServerLevel level, ItemStack s) {
        this.drop(level, this.m_20182_(), s);
    }

    private void drop(ServerLevel level, Vec3 at, ItemStack s) {
        ItemEntity ie = new ItemEntity(level, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, s);
        ie.m_20334_(this.f_19796_.m_188583_() * 0.08, 0.3, this.f_19796_.m_188583_() * 0.08);
        ie.m_32060_();
        ie.m_149678_();
        level.m_7967_(ie);
    }

    private boolean flightActive() {
        return this.visualPhase() == 2 || this.visualAction() == 8;
    }

    private void tickFlight(@Nullable ServerPlayer target) {
        if (!this.flightActive()) {
            // During action 2 the current gravity setting is left as it is.
            if (this.visualAction() != 2) {
                this.m_20242_(false);
            }
            return;
        }
        this.m_20242_(true);
        this.m_21573_().m_26573_();
        this.f_19789_ = 0.0f;
        byte action = this.visualAction();
        float time = this.actionTime(0.0f);
        boolean cruise = action == -1 || action == 3;
        if (cruise && target != null) {
            // Each cruising tick the base height eases 6% of the way toward 0.4 above the target.
            this.flightBaseY = Mth.m_14139_(0.06, this.flightBaseY, target.m_20186_() + 0.4);
        }
        double lift = HerobrinePose.nominalLift(action, time, this.visualPhase()) * 0.5859375f;
        Vec3 v = this.m_20184_();
        // Horizontal speed decays to 60% each tick, except during action 13, which keeps full
        // momentum.
        double vx = v.f_82479_ * 0.6;
        double vz = v.f_82481_ * 0.6;
        if (action == 13) {
            vx = v.f_82479_;
            vz = v.f_82481_;
        }
        if (cruise && target != null) {
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double d = to.m_82553_();
            Vec3 dir = d < 0.001 ? Vec3.f_82478_ : to.m_82490_(1.0 / d);
            Vec3 side = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
            double want = 6.5;
            // Approach speed is zero at 6.5 blocks. At 10 blocks it is 0.21, clamped to 0.2; at 3
            // blocks it is -0.21, clamped to -0.18.
            double radial = Mth.m_14008_((d - want) * 0.06, -0.18, 0.2);
            // A sideways drift of amplitude 0.11 repeats about every 251 ticks (2π / 0.025).
            Vec3 m = dir.m_82490_(radial).m_82549_(side.m_82490_(0.11 * Math.sin((double)this.f_19797_ * 0.025)));
            vx = m.f_82479_;
            vz = m.f_82481_;
        }
        // The vertical correction is 34% of the height error, capped at ±0.3; being 1 block low
        // gives 0.34, clamped to 0.3.
        double tdy = Mth.m_14008_((this.flightBaseY + lift - this.m_20186_()) * 0.34, -0.3, 0.3);
        this.m_20334_(vx, tdy, vz);
    }

    @Override
    public void m_7023_(Vec3 input) {
        // On the server while flying, normal travel is replaced: the entity moves by its own
        // velocity, which then decays by 0.91 per tick.
        if (!this.m_9236_().f_46443_ && this.flightActive()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.91));
            this.m_267651_(false);
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return false;
        }
        ServerLevel level = (ServerLevel)this.m_9236_();
        Entity attacker = src.m_7639_();
        // The checks run in order, and each early return ignores the damage. In mode 0 the entity
        // cannot be hurt, and a player's attack triggers poof.
        if (this.mode() == 0) {
            if (attacker instanceof Player) {
                this.poof(level);
            }
            return false;
        }
        // In mode 2 damage is never taken; only a direct hit by a player while flag 32 is set
        // picks ending 3.
        if (this.mode() == 2) {
            if (this.flag(32) && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                if (src.m_7640_() == sp) {
                    this.chooseEnding(level, (byte)3, sp);
                }
            }
            return false;
        }
        // Summoning, a totem victim or a running claim (claimT of 0 or more) make it immune.
        if (this.summoning > 0 || this.totemVictim != null || this.claimT >= 0) {
            return false;
        }
        if (attacker instanceof HollowEntity) {
            return false;
        }
        if (this.flag(64)) {
            if (attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                HerobrineMod.award(sp, "herobrine_clone");
                this.poofClone(level);
            }
            return false;
        }
        // A fireball returned by a player goes to fireballReturned instead of dealing damage; a
        // fireball with any other attacker falls through.
        if (src.m_7640_() instanceof LargeFireball) {
            if (attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                this.fireballReturned(level, sp);
                return false;
            }
        }
        boolean bypass = src.m_269533_(DamageTypeTags.f_268738_);
        // Without the bypass tag, only damage with a living attacker is accepted.
        if (!bypass && !(attacker instanceof LivingEntity)) {
            return false;
        }
        // Melee means a direct hit from within 5.5 blocks that carries neither of the two excluded
        // tags.
        boolean melee = attacker != null && src.m_7640_() == attacker && !src.m_269533_(DamageTypeTags.f_268524_) && !src.m_269533_(DamageTypeTags.f_268415_) && this.m_20270_(attacker) < 5.5;
        // At or below 25% health, ranged hits are rejected unless they come from a HerobrineOrb.
        // The chat hint shares rangedMsgCd with the other hints.
        if (!bypass && !melee && this.m_21223_() <= this.m_21233_() * 0.25f && !(src.m_7640_() instanceof HerobrineOrb)) {
            level.m_8767_(ParticleTypes.f_123808_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 14, 0.3, 0.5, 0.3, 0.2);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0f, 0.6f);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.melee_only").m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.ITALIC}), true);
                this.rangedMsgCd = 60;
            }
            return false;
        }
        if (this.flag(1)) {
            // Flag 1 cuts damage to 20% but does not stop it.
            amount *= 0.2f;
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.1, this.m_20189_(), 10, 0.4, 0.6, 0.4, 0.05);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_144245_, SoundSource.HOSTILE, 1.4f, 0.6f);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.shielded").m_130940_(ChatFormatting.AQUA), true);
                this.rangedMsgCd = 80;
            }
        }
        if (this.enthroned) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.4f, 0.5f);
            level.m_8767_(ParticleTypes.f_123808_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 12, 0.4, 0.5, 0.4, 0.2);
            if (this.rangedMsgCd <= 0 && attacker instanceof ServerPlayer) {
                ServerPlayer sp = (ServerPlayer)attacker;
                sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.throne_guard").m_130940_(ChatFormatting.RED), true);
                this.rangedMsgCd = 60;
            }
            return false;
        }
        if (this.guardReact(level, attacker, melee)) {
            return false;
        }
        // The multipliers do not stack: action 14 (x1.8) takes precedence over flag 2 (x1.5).
        if (this.visualAction() == 14) {
            amount *= 1.8f;
        } else if (this.flag(2)) {
            amount *= 1.5f;
        }
        if (attacker instanceof ServerPlayer) {
            ServerPlayer sp = (ServerPlayer)attacker;
            this.fighters.add(sp.m_20148_());
            // Ranged hits add only 80% of their damage as threat.
            this.addThreat(sp, amount * (melee ? 1.0f : 0.8f));
            // The first player to land damage becomes the target only when none is set.
            if (this.targetId == null) {
                this.targetId = sp.m_20148_();
            }
        }
        return this.hurtInternal(src, amount);
    }

    private boolean hurtInternal(DamageSource src, float amount) {
        // Health never reaches zero through here. A bypass-tagged hit, or one leaving 1 or less (5
        // health taking 4), sets health to 1 and starts the farewell.
        if (src.m_269533_(DamageTypeTags.f_268738_) || this.m_21223_() - amount <= 1.0f) {
            this.m_21153_(1.0f);
            this.startFarewell(src.m_7639_() instanceof ServerPlayer ? (ServerPlayer)src.m_7639_() : null);
            return true;
        }
        boolean r = super.m_6469_(src, amount);
        // In phase 3 a successful hit has a 1 in 5 chance to clear cooldown 7 and the gap when not
        // busy.
        if (r && this.visualPhase() == 3 && this.f_19796_.m_188503_(5) == 0 && !this.busy()) {
            this.cooldowns.put((byte)7, 0);
            this.gap = 0;
        }
        return r;
    }

    @Override
    protected void m_6475_(DamageSource src, float amount) {
        super.m_6475_(src, amount);
        // The boss bar is updated after the damage is actually applied, so it shows the health
        // that remains.
        this.boss.m_142711_(this.m_21223_() / this.m_21233_());
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_142535_(float d, float m, DamageSource s) {
        return false;
    }

    public boolean m_6094_() {
        return this.mode() == 1 && this.visualPhase() != 2;
    }

    public boolean m_7301_(MobEffectInstance e) {
        return false;
    }

    public boolean m_6785_(double d) {
        // The && binds first: true in mode 0 beyond 9216 (96 squared), or whenever flag 64 is set.
        return this.mode() == 0 && d > 9216.0 || this.flag(64);
    }

    public boolean m_6052_() {
        return false;
    }

    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_7327_(Entity e) {
        // Players failing valid are never attacked.
        if (e instanceof Player && !HerobrineEntity.valid((Player)e)) {
            return false;
        }
        boolean r = super.m_7327_(e);
        // Only successful hits on server players are recorded.
        if (r && e instanceof ServerPlayer) {
            ServerPlayer sp = (ServerPlayer)e;
            this.hurtPlayers.add(sp.m_20148_());
        }
        return r;
    }
}
