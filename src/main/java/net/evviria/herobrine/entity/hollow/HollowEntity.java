/*
 * Runs a hostile mob in five variants picked by a synced kind byte, with a second synced byte of
 * flag bits that both sides read to drive animation and particles. setup fixes the kind, base
 * stats and goals, and must run before rise, which starts a 22-tick emerge phase. A fresh spawn
 * that was never set up rolls a random kind in finalizeSpawn, and loading from save calls setup
 * again. Each tick eases the animation values on both sides, then the client only spawns
 * particles. The server counts down the lifetime, plays out the rise, and then runs the per-kind
 * behaviour: archer aiming, crawler leaps, watcher freezing and blinking, and hush swelling until
 * it screams.
 */
package net.evviria.herobrine.entity.hollow;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineArena;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class HollowEntity extends Monster implements RangedAttackMob {
    /**
     * Both are synced to clients. KIND holds the variant (0 to 4), and STATE is a bitmask built
     * from the S_ constants below.
     */
    private static final EntityDataAccessor<Byte> KIND = SynchedEntityData.m_135353_(HollowEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> STATE = SynchedEntityData.m_135353_(HollowEntity.class, EntityDataSerializers.f_135027_);

    /**
     * The flags are distinct powers of two, so any mix fits in STATE at once. For example, FROZEN
     * plus SWELL is stored as 5.
     */
    public static final byte S_FROZEN = 1;
    public static final byte S_AIM = 2;
    public static final byte S_SWELL = 4;
    public static final byte S_RISE = 8;

    /**
     * Server-side swell counter for kind 4, kept in 0 to 31. The scream fires when it reaches 30.
     */
    private int swell;
    /**
     * Ticks left before the hollow dissolves. Only positive values count down, so -1 (and 0) mean
     * it never expires.
     */
    private int life = -1;
    /**
     * Ticks left in the emerge phase, set to 22 by rise(). While it is above zero, all other
     * server behaviour is skipped.
     */
    private int rising;
    /**
     * Consecutive server ticks the watcher has gone unwatched while it has a player target.
     */
    private int unseen;
    /**
     * Blink cooldown for the watcher. It only counts down on ticks where unseen is already past
     * 60, and it resets to 140 to 259 after a blink attempt.
     */
    private int blinkCd = 100;
    private int slamCd;
    /**
     * Countdown to the bow-draw sound. -1 means idle, and the sound plays on the tick the value
     * goes from 0 to -1.
     */
    private int drawIn = -1;
    /**
     * Client tick count of the last shot, recorded from entity event 61. It starts at -100, well
     * before tick zero.
     */
    public int lastShot = -100;

    /**
     * Each ...O field holds its value from before this tick's update, so a renderer can blend
     * between the two.
     */
    public float frozenAnim;
    public float frozenAnimO;
    public float swellAnim;
    public float swellAnimO;
    public float aimAnim;
    public float aimAnimO;
    public float riseAnim = 1.0F;
    public float riseAnimO = 1.0F;
    /**
     * -1 marks the seed as not yet computed. Once set, it lies in 0.00 to 9.99 and never changes.
     */
    public float seed = -1.0F;
    /**
     * The S_RISE value from the previous tick, used to detect the tick the flag turns on.
     */
    private boolean riseSeen;
    /**
     * Set by setup, so finalizeSpawn leaves an explicitly configured hollow alone.
     */
    private boolean configured;

    /**
     * Persistent-data key. When it is true and a server player makes the kill, the death handler
     * drops fragments.
     */
    public static final String WILD = "herobrine_recrafted.wild";

    public HollowEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    /**
     * Defaults for all hollows. setup overwrites the first three base values for kinds 0 to 4, and
     * the last two entries are never touched there.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 0.2D);
    }

    /**
     * Both synced bytes start at 0, so a hollow reads as kind 0 with no flags until setup or the
     * client sync arrives.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(KIND, (byte) 0);
        this.f_19804_.m_135372_(STATE, (byte) 0);
    }

    public byte kind() {
        return this.f_19804_.m_135370_(KIND);
    }

    public boolean state(byte bit) {
        return (this.f_19804_.m_135370_(STATE) & bit) != 0;
    }

    /**
     * Read-modify-write on the whole byte. With s = 5, clearing SWELL (4) gives 1, and setting AIM
     * (2) gives 7.
     */
    private void setState(byte bit, boolean on) {
        byte s = this.f_19804_.m_135370_(STATE);
        this.f_19804_.m_135381_(STATE, (byte) (on ? (s | bit) : (s & ~bit)));
    }

    /**
     * Sets kind, lifetime and stats, refills health, and rebuilds the movement goals from scratch,
     * then returns this so rise() can be chained. A kind outside 0 to 4 keeps the default stats
     * and falls into the melee branch.
     */
    public HollowEntity setup(byte kind, int life) {
        this.f_19804_.m_135381_(KIND, kind);
        this.life = life;
        this.configured = true;
        AttributeInstance hp = this.m_21051_(Attributes.f_22276_);
        AttributeInstance sp = this.m_21051_(Attributes.f_22279_);
        AttributeInstance dmg = this.m_21051_(Attributes.f_22281_);
        switch (kind) {
            case 0 -> {
                hp.m_22100_(26.0D);
                sp.m_22100_(0.23D);
                dmg.m_22100_(5.0D);
            }
            case 1 -> {
                hp.m_22100_(16.0D);
                sp.m_22100_(0.25D);
                dmg.m_22100_(2.0D);
            }
            case 2 -> {
                hp.m_22100_(12.0D);
                sp.m_22100_(0.36D);
                dmg.m_22100_(3.0D);
            }
            case 3 -> {
                hp.m_22100_(22.0D);
                sp.m_22100_(0.42D);
                dmg.m_22100_(7.0D);
            }
            case 4 -> {
                hp.m_22100_(14.0D);
                sp.m_22100_(0.27D);
                dmg.m_22100_(0.0D);
            }
            default -> {
            }
        }
        // Health is raised to the new maximum. On load, the saved health read afterwards replaces
        // this value.
        this.m_21153_(this.m_21233_());
        // Every goal is removed first, so calling setup again (as loading does) never stacks
        // duplicate goals. Target goals live in a separate selector and are unaffected.
        this.f_21345_.m_262460_(g -> true);
        if (kind == 1) {
            // Archer: moves at speed 1.0, fires at most every 30 ticks, and shoots from up to 16
            // blocks.
            this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0D, 30, 16.0F) {
                public void m_8037_() {
                    super.m_8037_();
                    // 25 is 5 squared. Within 5 blocks the archer retreats 5 blocks directly away
                    // from the target. Set after the goal's own stop, so the path holds.
                    HollowEntity h = HollowEntity.this;
                    LivingEntity t = h.m_5448_();
                    if (h.rising == 0 && t != null && h.m_20280_(t) < 25.0D && h.m_20096_()) {
                        // Horizontal unit vector from the target to the archer. With the archer at
                        // (0,0) and the target at (3,4), away is (-0.6,-0.8), so it retreats
                        // toward (-3,-4).
                        Vec3 away = h.m_20182_().m_82546_(t.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                        h.m_21573_().m_26519_(h.m_20185_() + away.f_82479_ * 5.0D, h.m_20186_(),
                                h.m_20189_() + away.f_82481_ * 5.0D, 1.15D);
                    }
                }
            });
        } else if (kind != 4) {
            // Kind 4 gets no attack goal, because its approach is driven each tick in the kind-4
            // branch. The crawler chases faster, at 1.15.
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, kind == 2 ? 1.15D : 1.0D, true));
        }
        this.f_21345_.m_25352_(3, new MoveTowardsTargetGoal(this, 1.0D, 40.0F));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 24.0F, 1.0F));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        // Size depends on kind, so it is refreshed now rather than waiting for the synced kind to
        // arrive.
        this.m_6210_();
        return this;
    }

    /**
     * Starts the 22-tick emerge. The flag lets clients start the rise animation and particles.
     */
    public HollowEntity rise() {
        this.rising = 22;
        this.setState(S_RISE, true);
        return this;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData d = super.m_6518_(level, difficulty, spawnType, data, tag);
        // Random kind 0 to 4 and no lifetime for hollows spawned without an earlier setup call.
        if (!this.configured) this.setup((byte) this.f_19796_.m_188503_(5), -1).rise();
        return d;
    }

    @Override
    protected void m_8099_() {
        // Retaliation outranks hunting players. The false argument lets the player search run
        // without a visibility requirement for this goal.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The archer (kind 1) and any unknown kind use the entity type's default size.
        return switch (kind()) {
            case 0 -> EntityDimensions.m_20395_(0.75F, 1.7F);
            case 2 -> EntityDimensions.m_20395_(0.9F, 0.8F);
            case 3 -> EntityDimensions.m_20395_(0.6F, 2.3F);
            case 4 -> EntityDimensions.m_20395_(0.8F, 1.55F);
            default -> super.m_6972_(pose);
        };
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // When the synced kind reaches a client, the size is recomputed there too, so hitboxes
        // match the kind.
        if (KIND.equals(key)) this.m_6210_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // In the arena, hollows stand still while a Herobrine totem scene is playing nearby
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0 && HerobrineArena.isArena(this.m_9236_())) {
            boolean hold = !this.m_9236_().m_6443_(HerobrineEntity.class, this.m_20191_().m_82400_(48), HerobrineEntity::totemScene).isEmpty();
            if (hold) {
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                // Only horizontal speed is cancelled, so the hollow still falls.
                this.m_20256_(this.m_20184_().m_82542_(0, 1.0D, 0));
            }
        }
        this.frozenAnimO = this.frozenAnim;
        this.swellAnimO = this.swellAnim;
        this.aimAnimO = this.aimAnim;
        // Moves half the remaining gap per tick: 0, 0.5, 0.75, 0.875 toward 1 while frozen.
        this.frozenAnim += ((this.state(S_FROZEN) ? 1 : 0) - this.frozenAnim) * 0.5F;
        // Example: id 3 and low bits 5 give 3*7919+5 = 23762, then 762 after mod 1000, so the seed
        // is 7.62. floorMod keeps negative sums in 0 to 999.
        if (this.seed < 0.0F) this.seed = Math.floorMod((long) this.m_19879_() * 7919L + this.m_20148_().getLeastSignificantBits(), 1000L) / 100.0F;
        // The client ramps up in 30 ticks while SWELL is set and falls in 12 when it is cleared.
        // The server maps swell/30 directly, clamped, since swell can reach 31.
        this.swellAnim = this.m_9236_().f_46443_
                ? Mth.m_14036_(this.swellAnim + (this.state(S_SWELL) ? 1 / 30.0F : -1 / 12.0F), 0.0F, 1.0F)
                : Mth.m_14036_(this.swell / 30.0F, 0.0F, 1.0F);
        this.aimAnim += ((this.state(S_AIM) ? 1 : 0) - this.aimAnim) * 0.25F;
        this.riseAnimO = this.riseAnim;
        boolean r = this.state(S_RISE);
        // On the tick S_RISE turns on, both values snap to 0 so the rise is not blended down from
        // 1.
        if (r && !this.riseSeen) {
            this.riseAnimO = 0.0F;
            this.riseAnim = 0.0F;
        }
        this.riseSeen = r;
        // Grows by 1/24 per tick while rising, about 24 ticks to full, and by 0.12 otherwise, full
        // again within 9 ticks.
        this.riseAnim = Math.min(1.0F, this.riseAnim + (r ? 1 / 24.0F : 0.12F));
        // Everything below this point runs only on the server.
        if (this.m_9236_().f_46443_) {
            this.clientFx();
            return;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        // Pre-decrement: a life of 1 dissolves this tick. Negative values fail the first check and
        // never change.
        if (this.life > 0 && --this.life == 0) {
            this.dissolve(level);
            return;
        }
        if (this.rising > 0) {
            this.m_21573_().m_26573_();
            // All horizontal and upward speed is cancelled, keeping only downward speed, so an
            // emerging hollow stays put but can still drop.
            this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
            if (this.rising == 22) {
                this.m_5496_(HerobrineSounds.HOLLOW_RISE.get(), 1.0F, 0.85F + this.f_19796_.m_188501_() * 0.3F);
            }
            // Tested before the decrement, so bursts fall on values 20, 15, 10 and 5, four in all.
            if (this.rising % 5 == 0) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(this.m_20183_().m_7495_())),
                        this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_(), 10, 0.35D, 0.05D, 0.35D, 0.1D);
            }
            if (--this.rising == 0) {
                this.setState(S_RISE, false);
                this.m_5496_(HerobrineSounds.HOLLOW_LURCH.get(), 0.9F, 0.7F + this.f_19796_.m_188501_() * 0.2F);
            }
            // During the rise, no targeting, aiming or kind behaviour runs.
            return;
        }
        LivingEntity t = this.m_5448_();
        if (this.slamCd > 0) this.slamCd--;
        // 324 is 18 squared, so aiming requires a target within 18 blocks, plus the other checks
        // shown.
        boolean aimNow = this.kind() == 1 && t != null && this.m_5912_() && this.m_142582_(t) && this.m_20280_(t) < 324.0D;
        // On the first aiming tick, drawIn becomes 4. Post-decrement then plays the draw sound on
        // the fifth tick, only if still aiming. After a shot, drawIn = 8 re-arms it the same way.
        if (aimNow && !this.state(S_AIM)) this.drawIn = 4;
        this.setState(S_AIM, aimNow);
        if (this.drawIn >= 0 && this.drawIn-- == 0 && aimNow) {
            this.m_5496_(HerobrineSounds.HOLLOW_BOW_DRAW.get(), 0.8F, 0.85F + this.f_19796_.m_188501_() * 0.2F);
        }
        switch (this.kind()) {
            case 2 -> {
                if (this.f_19862_ && t != null) {
                    // Vertical speed 0.22 gives a climbing lift while blocked and chasing, and
                    // zeroing the fall value keeps the climb from counting as a fall.
                    this.m_20334_(this.m_20184_().f_82479_, 0.22D, this.m_20184_().f_82481_);
                    this.f_19789_ = 0.0F;
                }
                // Leaps only between 2 and 5 blocks (4 and 25 squared), on the ground, with a 1 in
                // 25 chance per tick. toT includes height, so a target above or below gives less
                // horizontal push than 0.8.
                if (t != null && this.m_20096_() && this.m_20280_(t) < 25.0D && this.m_20280_(t) > 4.0D && this.f_19796_.m_188503_(25) == 0) {
                    Vec3 toT = t.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                    this.m_20334_(toT.f_82479_ * 0.8D, 0.35D, toT.f_82481_ * 0.8D);
                    this.f_19812_ = true;
                    this.m_5496_(HerobrineSounds.HOLLOW_LURCH.get(), 1.0F, 1.3F);
                }
            }
            case 3 -> {
                boolean watched = false;
                // Watched means at least one player within 48 blocks passes all the listed checks,
                // including the view-cone test in looking.
                for (Player p : level.m_6907_()) {
                    if (p.m_20280_(this) < 48 * 48 && !p.m_5833_() && this.looking(p) && p.m_142582_(this)) {
                        watched = true;
                        break;
                    }
                }
                // The flag is written only when it changes, and the lurch sound marks the moment
                // it unfreezes.
                if (watched != this.state(S_FROZEN)) {
                    this.setState(S_FROZEN, watched);
                    if (!watched) this.m_5496_(HerobrineSounds.HOLLOW_LURCH.get(), 0.8F, 0.8F + this.f_19796_.m_188501_() * 0.4F);
                }
                // While watched, goals that move or bite are held from the next goal tick on.
                if (watched) this.f_21345_.m_25355_(Goal.Flag.MOVE);
                else this.f_21345_.m_25374_(Goal.Flag.MOVE);
                // Frozen: no path, no horizontal drift, but the head still turns slowly toward the
                // target.
                if (watched) {
                    this.m_21573_().m_26573_();
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);
                    if (t != null) this.m_21563_().m_24960_(t, 3.0F, 3.0F);
                    this.unseen = 0;
                } else if (t instanceof Player p && ++this.unseen > 60 && --this.blinkCd <= 0 && this.m_20280_(t) > 100.0D) {
                    this.blink(level, p);
                }
            }
            case 4 -> {
                // 3.2 blocks is the trigger distance. Outside it, the hush paths straight at the
                // target.
                boolean near = t != null && this.m_20280_(t) < 3.2D * 3.2D && this.m_142582_(t);
                if (t != null && !near) this.m_21573_().m_5624_(t, 1.0D);
                // Grows one per near tick and shrinks one otherwise, so 30 uninterrupted near
                // ticks from zero set off the scream.
                this.swell = Mth.m_14045_(this.swell + (near ? 1 : -1), 0, 31);
                this.setState(S_SWELL, this.swell > 0);
                // The breath sound marks the first swelling tick, when swell goes from 0 to 1
                // while near.
                if (this.swell == 1 && near) this.m_5496_(HerobrineSounds.H_BREATH.get(), 1.0F, 1.5F);
                if (this.swell >= 30) this.scream(level);
            }
            default -> {
            }
        }
        // Ambient dark dust every fourth server tick, spread around mid-height.
        if (this.f_19797_ % 4 == 0) {
            level.m_8767_(new DustParticleOptions(new Vector3f(0.08F, 0.06F, 0.12F), 1.2F),
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), 1, 0.25D, this.m_20206_() * 0.3D, 0.25D, 0.0D);
        }
    }

    /**
     * Cooldown is reset first, so a blink that finds no spot still waits the full 140 to 259
     * ticks.
     */
    private void blink(ServerLevel level, Player player) {
        this.blinkCd = 140 + this.f_19796_.m_188503_(120);
        // Reverse of the player's flattened view direction, which is the spot directly behind
        // them.
        Vec3 back = player.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-1.0D);
        for (int i = 0; i < 8; i++) {
            // Up to 8 tries. Each turns back by up to ±0.8 rad and goes 5 to 9 blocks out. With
            // back = (1,0,0) and ang = 0.8, dir is about (0.70, 0, 0.72).
            double ang = (f_19796_.m_188500_() - 0.5D) * 1.6D;
            double d = 5.0D + f_19796_.m_188500_() * 4.0D;
            Vec3 dir = new Vec3(back.f_82479_ * Math.cos(ang) - back.f_82481_ * Math.sin(ang), 0, back.f_82479_ * Math.sin(ang) + back.f_82481_ * Math.cos(ang));
            Vec3 s = TeleportHelper.findSafeSpot(level, this,
                    player.m_20185_() + dir.f_82479_ * d, player.m_20186_(), player.m_20189_() + dir.f_82481_ * d, 3);
            // An unsuitable spot just moves on to the next try, and the first spot found ends the
            // loop.
            if (s == null) continue;
            level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), 20, 0.2D, 0.7D, 0.2D, 0.02D);
            this.m_6021_(s.f_82479_, s.f_82480_, s.f_82481_);
            this.m_21573_().m_26573_();
            level.m_8767_(ParticleTypes.f_123765_, s.f_82479_, s.f_82480_ + 1.2D, s.f_82481_, 14, 0.2D, 0.7D, 0.2D, 0.02D);
            level.m_5594_(null, BlockPos.m_274446_(s), HerobrineSounds.H_BREATH.get(), SoundSource.HOSTILE, 0.9F, 0.6F);
            this.unseen = 0;
            return;
        }
    }

    private boolean looking(Player player) {
        // Unit vector from the player to the hollow. A dot product with the player's view above
        // 0.72 means within about 44 degrees of where they look.
        Vec3 to = this.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        return to.m_82526_(player.m_20252_(1.0F)) > 0.72D;
    }

    /**
     * Client-only ambience. Each effect fires on a random fraction of ticks, and rise particles
     * come three per tick while S_RISE is set.
     */
    private void clientFx() {
        if (this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20208_(0.6D), this.m_20187_(), this.m_20262_(0.6D), 0, 0.01D, 0);
        }
        if (this.f_19796_.m_188503_(6) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123765_, this.m_20208_(0.5D), this.m_20186_() + 0.05D, this.m_20262_(0.5D), 0, 0, 0);
        }
        if (this.state(S_RISE)) {
            for (int i = 0; i < 3; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123755_, this.m_20208_(0.8D), this.m_20186_() + 0.1D, this.m_20262_(0.8D), 0, 0.03D, 0);
            }
        }
        if (this.state(S_SWELL) && this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_235898_, this.m_20208_(0.6D), this.m_20186_() + 1.4D, this.m_20262_(0.6D), 0, 0.02D, 0);
        }
        if (this.state(S_FROZEN) && this.f_19796_.m_188503_(4) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20208_(0.5D), this.m_20186_() + this.m_20206_() * 0.9D, this.m_20262_(0.5D), 0, 0, 0);
        }
    }

    /**
     * Sounds and a particle burst, then every player within 5 blocks that passes the filter gets
     * two effects (50 and 80 ticks), an outward shove, 3 damage and a screen shake. The hollow
     * removes itself afterward, so no death handling or drops follow.
     */
    private void scream(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.H_STING.get(), SoundSource.HOSTILE, 2.0F, 0.7F);
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.HOLLOW_SCREAM.get(), SoundSource.HOSTILE, 2.2F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 60, 0.6D, 0.8D, 0.6D, 0.12D);
        level.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 1, 0, 0, 0, 0);
        for (Player p : level.m_6443_(Player.class, this.m_20191_().m_82400_(5.0D), c -> c.m_6084_() && !c.m_5833_() && !c.m_7500_())) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            Vec3 away = p.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
            // Horizontal push of 1.1 along the flattened direction away from the hollow, with 0.4
            // lift. The flag below makes the player's client apply it.
            p.m_20334_(away.f_82479_ * 1.1D, 0.4D, away.f_82481_ * 1.1D);
            p.f_19864_ = true;
            p.m_6469_(this.m_269291_().m_269333_(this), 3.0F);
            if (p instanceof ServerPlayer sp) HerobrineNetwork.shake(sp, 1.4F);
        }
        this.m_146870_();
    }

    /**
     * Particles and the death sound at mid-height, then removal. Used both when the lifetime runs
     * out and at the end of the death ticks.
     */
    public void dissolve(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), 30, 0.3D, this.m_20206_() * 0.3D, 0.3D, 0.05D);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5D, this.m_20189_(), 15, 0.2D, 0.4D, 0.2D, 0.05D);
        level.m_5594_(null, this.m_20183_(), HerobrineSounds.HOLLOW_DEATH.get(), SoundSource.HOSTILE, 1.0F, 1.1F);
        this.m_146870_();
    }

    @Override
    public boolean m_7327_(Entity target) {
        // All extras below apply only when the base hit landed.
        boolean ok = super.m_7327_(target);
        if (ok && (this.kind() == 2 || this.kind() == 3)) {
            this.m_5496_(HerobrineSounds.HOLLOW_BITE.get(), 0.9F, (this.kind() == 3 ? 0.75F : 1.15F) + this.f_19796_.m_188501_() * 0.15F);
        }
        if (ok && target instanceof LivingEntity living) {
            // Crawler and watcher hits add a short effect (30 ticks at amplifier 2, or 40 ticks),
            // and the bite sound is lower for the watcher.
            if (this.kind() == 2) living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 2, false, false));
            if (this.kind() == 3) living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            // Shambler slam runs at most once per 40 server ticks. It knocks the target 0.6
            // outward and 0.35 up, adds a 25-tick effect, and kicks up particles from the block
            // under the target.
            if (this.kind() == 0 && this.slamCd == 0 && this.m_9236_() instanceof ServerLevel level) {
                this.slamCd = 40;
                Vec3 away = living.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                living.m_20334_(away.f_82479_ * 0.6D, 0.35D, away.f_82481_ * 0.6D);
                living.f_19864_ = true;
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false));
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(living.m_20183_().m_7495_())),
                        living.m_20185_(), living.m_20186_() + 0.1D, living.m_20189_(), 16, 0.4D, 0.05D, 0.4D, 0.15D);
                level.m_5594_(null, living.m_20183_(), HerobrineSounds.HOLLOW_SLAM.get(), SoundSource.HOSTILE, 1.1F, 0.9F + this.f_19796_.m_188501_() * 0.15F);
                if (living instanceof ServerPlayer sp) HerobrineNetwork.shake(sp, 0.5F);
            }
        }
        return ok;
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // Base damage 2.5, a 50-tick effect on hit, no pickup, and a persistent tag marking it as
        // this hollow's arrow.
        Arrow arrow = new Arrow(this.m_9236_(), this);
        arrow.m_36781_(2.5D);
        arrow.m_36870_(new MobEffectInstance(MobEffects.f_216964_, 50, 0));
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.getPersistentData().m_128379_("herobrine_recrafted.shadow_arrow", true);
        this.m_5496_(HerobrineSounds.HOLLOW_SHOOT.get(), 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
        // Degrees to radians on body yaw. At yaw 0, sx = 0 and sz = 1, so the arrow starts at +0.3
        // x, +1.45 y and +0.55 z from the feet, ahead and to one side.
        float yaw = this.f_20883_ * 0.017453292F;
        double sx = -Mth.m_14031_(yaw), sz = Mth.m_14089_(yaw);
        arrow.m_6034_(this.m_20185_() + sx * 0.55D + sz * 0.3D, this.m_20186_() + 1.45D, this.m_20189_() + sz * 0.55D - sx * 0.3D);
        double dx = target.m_20185_() - arrow.m_20185_(), dy = target.m_20227_(0.33D) - arrow.m_20186_(), dz = target.m_20189_() - arrow.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        // Aims a third of the way up the target and lifts by 0.2 per block of horizontal distance
        // (2 blocks at 10) to offset drop. Speed is 1.6 and spread 3.
        arrow.m_6686_(dx, dy + h * 0.2D, dz, 1.6F, 3.0F);
        // Event 61 makes clients record lastShot, and drawIn = 8 re-arms the draw sound for the
        // next volley.
        this.m_9236_().m_7605_(this, (byte) 61);
        this.drawIn = 8;
        this.m_9236_().m_7967_(arrow);
    }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Damage caused by Herobrine or another hollow is refused outright, and false tells the
        // caller no hurt happened.
        if (src.m_7639_() instanceof HerobrineEntity || src.m_7639_() instanceof HollowEntity) return false;
        return super.m_6469_(src, amount);
    }

    @Override
    public boolean m_6094_() {
        // Only a frozen watcher answers false; every other kind and state answers true.
        return this.kind() != 3 || !this.state(S_FROZEN);
    }

    @Override
    public boolean m_6126_() {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return true;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_142535_(float a, float b, DamageSource src) {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        // One call in four gives the shared idle sound. A frozen watcher returns null and stays
        // silent, and unknown kinds use the shambler sound.
        if (this.f_19796_.m_188503_(4) == 0) return HerobrineSounds.HOLLOW_IDLE.get();
        return switch (this.kind()) {
            case 1 -> HerobrineSounds.HOLLOW_IDLE_ARCHER.get();
            case 2 -> HerobrineSounds.HOLLOW_IDLE_CRAWLER.get();
            case 3 -> this.state(S_FROZEN) ? null : HerobrineSounds.HOLLOW_IDLE_WATCHER.get();
            case 4 -> HerobrineSounds.HOLLOW_IDLE_HUSH.get();
            default -> HerobrineSounds.HOLLOW_IDLE_SHAMBLER.get();
        };
    }

    @Override
    public int m_8100_() {
        return 140;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource s) {
        return HerobrineSounds.HOLLOW_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return HerobrineSounds.HOLLOW_DEATH.get();
    }

    @Override
    protected float m_6121_() {
        return 0.7F;
    }

    @Override
    public float m_6100_() {
        // Base pitch 0.7 for the watcher, 1.3 for the crawler and 1.0 otherwise, each varied by
        // ±0.075.
        return (this.kind() == 3 ? 0.7F : (this.kind() == 2 ? 1.3F : 1.0F)) + (this.f_19796_.m_188501_() - 0.5F) * 0.15F;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // The watcher makes no footstep sounds at all. The others play the base step plus a
        // kind-specific one, the archer's at lower volume.
        if (this.kind() == 3) return;
        super.m_7355_(pos, state);
        SoundEvent sound = switch (this.kind()) {
            case 1 -> HerobrineSounds.HOLLOW_STEP_BONE.get();
            case 2 -> HerobrineSounds.HOLLOW_STEP_SKITTER.get();
            default -> HerobrineSounds.HOLLOW_STEP_FLESH.get();
        };
        this.m_5496_(sound, this.kind() == 1 ? 0.25F : 0.45F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
    }

    @Override
    public void m_6667_(DamageSource src) {
        super.m_6667_(src);
        // Fragments drop only on the server, for hollows tagged WILD and killed by a server
        // player.
        if (this.m_9236_() instanceof ServerLevel level && this.getPersistentData().m_128471_(WILD)
                && src.m_7639_() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) src.m_7639_();
            // One fragment, plus a second with chance 0.15 + 0.1 × the level the helper returns
            // for the killer. Level 2 gives 0.35.
            int count = 1 + (this.f_19796_.m_188501_() < 0.15F + EnchantmentHelper.m_44930_(player) * 0.1F ? 1 : 0);
            ItemEntity item = new ItemEntity(level, this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_(),
                    new ItemStack((ItemLike) HerobrineMod.FRAGMENT.get(), count));
            item.m_32060_();
            item.m_146915_(true);
            level.m_7967_(item);
            level.m_5594_(null, this.m_20183_(), HerobrineSounds.FRAGMENT.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    @Override
    public void m_7822_(byte id) {
        // Event 61 only timestamps the shot on the client; all other events go to the base
        // handling.
        if (id == 61) this.lastShot = this.f_19797_;
        else super.m_7822_(id);
    }

    @Override
    protected void m_6153_() {
        // The counter rises on both sides, but only the server dissolves, on the eighth death
        // tick.
        if (++this.f_20919_ >= 8 && !this.m_9236_().f_46443_) {
            this.dissolve((ServerLevel) this.m_9236_());
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The synced flags are not saved. Only the rise phase is rebuilt on load from Rising, and
        // the others are recomputed each tick.
        tag.m_128344_("Kind", this.kind());
        tag.m_128405_("Life", this.life);
        tag.m_128405_("Rising", this.rising);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // setup runs on load to rebuild goals and attributes, and it marks the hollow configured
        // so the random kind is not rerolled. A missing "Life" means no time limit. It runs
        // before the saved data is read, so the saved health is kept.
        this.setup(tag.m_128445_("Kind"), tag.m_128441_("Life") ? tag.m_128451_("Life") : -1);
        super.m_7378_(tag);
        // A save taken mid-rise resumes the countdown with the flag set. The rise sound is not
        // replayed unless the saved value was exactly 22.
        this.rising = tag.m_128451_("Rising");
        this.setState(S_RISE, this.rising > 0);
    }
}
