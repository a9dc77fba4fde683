// Stand-in for Minecraft's net.minecraft.world.entity.Entity (host class; not the real game).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * One factory is shared by all entities, so m_269291_ works without a level; in the game an
     * entity takes its damage sources from its level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    /**
     * Only the flag byte, air and no-gravity are synced entries here; custom name, its visibility,
     * silence and pose are plain fields, whereas the game syncs them too.
     */
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final int FLAG_ONFIRE = 0;
    private static final int FLAG_SHIFT_KEY_DOWN = 1;
    private static final int FLAG_INVISIBLE = 5;
    private static final int FLAG_GLOWING = 6;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public double f_19854_, f_19855_, f_19856_;   // xo, yo, zo (last tick)
    public double f_19790_, f_19791_, f_19792_;   // xOld, yOld, zOld
    public float f_19859_, f_19860_;              // yRotO, xRotO
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private float maxUpStep = 0.6F;
    public boolean f_19862_;   // horizontalCollision
    public boolean f_19863_;   // verticalCollision
    public boolean f_19864_;   // hurtMarked
    public boolean f_19812_;   // hasImpulse
    public boolean f_19794_;   // noPhysics
    public float f_19789_;     // fallDistance
    public int f_19797_;       // tickCount
    public int f_19802_;       // invulnerableTime
    private int remainingFireTicks = -1;
    private boolean invulnerable;
    private boolean silent;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null && type.m_20680_() != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.eyeHeight = this.dimensions.f_20378_ * 0.85F;
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.m_135372_(DATA_SHARED_FLAGS_ID, (byte) 0);
        this.f_19804_.m_135372_(DATA_AIR_SUPPLY_ID, this.m_6062_());
        this.f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = this.getEyeHeight(this.pose, this.dimensions);
    }

    // ---- identity, level, type ----

    public int m_19879_() { return this.id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return this.uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return this.uuid.toString(); }
    public EntityType<?> m_6095_() { return this.type; }
    public Level m_9236_() { return this.level; }
    public void m_284535_(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return this.level == null ? null : this.level.m_7654_(); }
    public SynchedEntityData m_20088_() { return this.f_19804_; }
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }
    public RandomSource getRandomSource() { return this.f_19796_; }

    /** Forge: the entity's own NBT for mods, kept with the entity's save data. */
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) this.persistentData = new CompoundTag();
        return this.persistentData;
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public abstract Packet<ClientGamePacketListener> m_5654_();

    public void m_7350_(EntityDataAccessor<?> key) { }

    // ---- position and rotation ----

    public double m_20185_() { return this.x; }
    public double m_20186_() { return this.y; }
    public double m_20189_() { return this.z; }
    public double m_20227_(double scale) { return this.y + this.m_20206_() * scale; }
    public Vec3 m_20182_() { return new Vec3(this.x, this.y, this.z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(this.x, this.y, this.z); }
    public double m_20188_() { return this.y + this.eyeHeight; }
    public float m_20192_() { return this.eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(this.x, this.m_20188_(), this.z); }

    public Vec3 m_20299_(float partialTick) {
        double ex = Mth.m_14139_(partialTick, this.f_19854_, this.x);
        double ey = Mth.m_14139_(partialTick, this.f_19855_, this.y) + this.eyeHeight;
        double ez = Mth.m_14139_(partialTick, this.f_19856_, this.z);
        return new Vec3(ex, ey, ez);
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, this.f_19854_, this.x),
                Mth.m_14139_(partialTick, this.f_19855_, this.y),
                Mth.m_14139_(partialTick, this.f_19856_, this.z));
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = this.dimensions.m_20384_(x, y, z);
    }

    public void m_146884_(Vec3 pos) { this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public void m_6027_(double x, double y, double z) { this.m_7678_(x, y, z, this.yRot, this.xRot); }
    public void m_20219_(Vec3 pos) { this.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** Teleport within the current level. */
    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    /** Teleport to a level; across levels a copy of this entity is made there and this one leaves. */
    public boolean m_264318_(ServerLevel dest, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        float ny = Mth.m_14177_(yRot);
        float nx = Mth.m_14036_(Mth.m_14177_(xRot), -90.0F, 90.0F);
        if (dest == this.level) {
            this.m_7678_(x, y, z, ny, nx);
            this.m_5616_(ny);
            return true;
        }
        this.m_8127_();
        Entity copy = this.type.m_20615_(dest);
        if (copy == null) return false;
        copy.m_20361_(this);
        copy.m_7678_(x, y, z, ny, nx);
        copy.m_5616_(ny);
        this.m_146912_();
        this.m_142467_(RemovalReason.CHANGED_DIMENSION);
        dest.m_7967_(copy);
        return true;
    }

    /** Copies saved state (and persistent data) from another entity of the same kind. */
    public void m_20361_(Entity other) {
        CompoundTag tag = other.m_20240_(new CompoundTag());
        this.m_20258_(tag);
    }

    public float m_146908_() { return this.yRot; }
    public float m_146909_() { return this.xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }

    public Vec3 m_20154_() { return this.m_20252_(1.0F); }

    /**
     * The partial tick is ignored; the game blends the previous and current rotation when it is
     * below 1.
     */
    public Vec3 m_20252_(float partialTick) {
        return Entity.calculateViewVector(this.m_146909_(), this.m_146908_());
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * ((float) Math.PI / 180F);
        float yw = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(yw);
        float sy = (float) Math.sin(yw);
        float cp = (float) Math.cos(p);
        float sp = (float) Math.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? this.m_146892_() : this.m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        this.m_146926_(Mth.m_14177_((float) (-(Mth.m_14136_(dy, h) * (180F / (float) Math.PI)))));
        this.m_146922_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F));
        this.m_5616_(this.m_146908_());
        this.f_19860_ = this.m_146909_();
        this.f_19859_ = this.m_146908_();
    }

    public double m_20208_(double scale) { return this.x + this.m_20205_() * (2.0D * this.f_19796_.m_188500_() - 1.0D) * scale; }
    public double m_20187_() { return this.y + this.m_20206_() * this.f_19796_.m_188500_(); }
    public double m_20262_(double scale) { return this.z + this.m_20205_() * (2.0D * this.f_19796_.m_188500_() - 1.0D) * scale; }

    // ---- distances ----

    public float m_20270_(Entity e) {
        return (float) Math.sqrt(this.m_20280_(e));
    }

    public double m_20280_(Entity e) { return this.m_20275_(e.x, e.y, e.z); }
    public double m_20238_(Vec3 v) { return this.m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public double m_20275_(double px, double py, double pz) {
        double dx = this.x - px, dy = this.y - py, dz = this.z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size ----

    public AABB m_20191_() { return this.bb; }
    public void m_20011_(AABB bb) { this.bb = bb; }
    public float m_20205_() { return this.dimensions.f_20377_; }
    public float m_20206_() { return this.dimensions.f_20378_; }
    public Pose m_20089_() { return this.pose; }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        this.m_6210_();
    }

    public EntityDimensions m_6972_(Pose pose) {
        return this.type != null && this.type.m_20680_() != null ? this.type.m_20680_() : this.dimensions;
    }

    protected float getEyeHeight(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    public void m_6210_() {
        this.dimensions = this.m_6972_(this.pose);
        this.eyeHeight = this.getEyeHeight(this.pose, this.dimensions);
        this.bb = this.dimensions.m_20384_(this.x, this.y, this.z);
    }

    // ---- motion ----

    public Vec3 m_20184_() { return this.deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public void m_5997_(double dx, double dy, double dz) {
        this.m_20256_(this.deltaMovement.m_82520_(dx, dy, dz));
        this.f_19812_ = true;
    }

    public boolean m_20096_() { return this.onGround; }
    public float m_274421_() { return this.maxUpStep; }
    public void setMaxUpStep(float step) { this.maxUpStep = step; }

    /** Whether this side runs the entity's own movement and AI (the server). */
    public boolean isEffectiveAi() { return this.level != null && !this.level.f_46443_; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20068_() { return this.f_19804_.m_135370_(DATA_NO_GRAVITY); }
    public void m_20242_(boolean noGravity) { this.f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity); }

    /** Moves by the given offset, stopping at solid blocks one axis at a time (Y, then X, then Z). */
    public void m_6478_(MoverType type, Vec3 move) {
        if (this.f_19794_) {
            this.m_6034_(this.x + move.f_82479_, this.y + move.f_82480_, this.z + move.f_82481_);
            return;
        }
        // Unlike the game, the mover type is ignored, only block boxes stop the move (no world
        // border or entities), and X is always resolved before Z, where the game takes Z first
        // when its offset is larger.
        boolean wasOnGround = this.onGround;
        double sx = this.x, sy = this.y, sz = this.z;
        double dy = this.collideAxis(0, move.f_82480_);
        double dx = this.collideAxis(1, move.f_82479_);
        double dz = this.collideAxis(2, move.f_82481_);
        if (wasOnGround && this.maxUpStep > 0.0F && (dx != move.f_82479_ || dz != move.f_82481_)) {
            // Try again from a raised start (stairs, slabs, single blocks for step 1).
            double bx = this.x, by = this.y, bz = this.z;
            this.m_6034_(sx, sy, sz);
            double up = this.collideAxis(0, this.maxUpStep);
            double ux = this.collideAxis(1, move.f_82479_);
            double uz = this.collideAxis(2, move.f_82481_);
            double down = this.collideAxis(0, -up + Math.min(0.0D, move.f_82480_));
            if (ux * ux + uz * uz > dx * dx + dz * dz + 1.0E-7D) {
                dx = ux;
                dz = uz;
                dy = up + down;
            } else {
                this.m_6034_(bx, by, bz);
            }
        }
        this.f_19862_ = dx != move.f_82479_ || dz != move.f_82481_;
        this.f_19863_ = dy != move.f_82480_ && !(dy > 0.0D && move.f_82480_ <= 0.0D);
        this.onGround = this.f_19863_ && move.f_82480_ < 0.0D || dy > 0.0D && move.f_82480_ <= 0.0D;
        this.checkFallDamage(dy, this.onGround);
        if (this.f_19862_) {
            this.m_20334_(dx != move.f_82479_ ? 0.0D : this.deltaMovement.f_82479_, this.deltaMovement.f_82480_,
                    dz != move.f_82481_ ? 0.0D : this.deltaMovement.f_82481_);
        }
        if (this.f_19863_) {
            this.m_20334_(this.deltaMovement.f_82479_, 0.0D, this.deltaMovement.f_82481_);
        }
    }

    /** Moves along one axis (0 = y, 1 = x, 2 = z) up to the first block box in the way; returns the distance moved. */
    private double collideAxis(int axis, double d) {
        if (d == 0.0D) return 0.0D;
        if (this.level != null) {
            Vec3 v = axis == 0 ? new Vec3(0, d, 0) : axis == 1 ? new Vec3(d, 0, 0) : new Vec3(0, 0, d);
            for (AABB b : this.level.blockCollisions(this.bb.m_82369_(v))) d = clip(axis, this.bb, b, d);
        }
        this.shift(axis, d);
        return d;
    }

    private static double clip(int axis, AABB me, AABB b, double d) {
        double[] mlo = {me.f_82289_, me.f_82288_, me.f_82290_}, mhi = {me.f_82292_, me.f_82291_, me.f_82293_};
        double[] blo = {b.f_82289_, b.f_82288_, b.f_82290_}, bhi = {b.f_82292_, b.f_82291_, b.f_82293_};
        for (int o = 0; o < 3; o++) {
            if (o != axis && (blo[o] >= mhi[o] - 1.0E-7D || bhi[o] <= mlo[o] + 1.0E-7D)) return d;
        }
        if (d > 0.0D && blo[axis] >= mhi[axis] - 1.0E-7D) return Math.min(d, blo[axis] - mhi[axis]);
        if (d < 0.0D && bhi[axis] <= mlo[axis] + 1.0E-7D) return Math.max(d, bhi[axis] - mlo[axis]);
        return d;
    }

    private void shift(int axis, double d) {
        if (axis == 0) this.m_6034_(this.x, this.y + d, this.z);
        else if (axis == 1) this.m_6034_(this.x + d, this.y, this.z);
        else this.m_6034_(this.x, this.y, this.z + d);
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (this.f_19789_ > 0.0F) {
                // The game routes this through the block landed on, which can change it (a hay
                // bale cuts it, slime cancels it unless sneaking); here the full distance always
                // goes to m_142535_ with multiplier 1.
                this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
            }
            this.f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            this.f_19789_ -= (float) dy;
        }
    }

    /**
     * The game's base version passes the fall on to each passenger before returning false; this
     * one does nothing.
     */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- ticking ----

    public void m_8119_() {
        this.m_6075_();
    }

    public void m_6075_() {
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.f_19797_++;
        // Unlike the game's base tick, no water or lava checks run, so water never puts fire out
        // and lava neither ignites nor hurts.
        if (this.level != null && !this.level.f_46443_ && this.remainingFireTicks > 0) {
            if (this.m_5825_()) {
                this.remainingFireTicks = Math.max(0, this.remainingFireTicks - 4);
            } else {
                if (this.remainingFireTicks % 20 == 0) this.m_6469_(this.m_269291_().onFire(), 1.0F);
                this.remainingFireTicks--;
            }
            if (this.remainingFireTicks <= 0) this.setSharedFlag(FLAG_ONFIRE, false);
        }
        if (this.level != null && this.y < this.level.m_141937_() - 64) {
            this.m_6088_();
        }
    }

    /** Fallen below the world: plain entities vanish. */
    protected void m_6088_() {
        this.m_146870_();
    }

    // ---- life ----

    public boolean m_6084_() { return !this.m_213877_(); }
    public boolean m_213877_() { return this.removalReason != null; }
    public RemovalReason m_146911_() { return this.removalReason; }

    public void m_146870_() { this.m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { this.m_142687_(RemovalReason.KILLED); }
    public void m_142687_(RemovalReason reason) { this.m_142467_(reason); }

    public void m_142467_(RemovalReason reason) {
        // The game also stops passengers riding on every removal, not only destroying ones, and
        // tells the level's entity storage, so there the entity leaves its level; here only these
        // fields change.
        if (this.removalReason == null) this.removalReason = reason;
        if (reason.m_146965_()) {
            this.m_20153_();
            this.m_8127_();
        }
    }

    /** Clears the removed state (used when a player changes levels). */
    public void m_146912_() { this.removalReason = null; }

    public boolean m_20147_() { return this.invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_6673_(DamageSource source) {
        return this.m_213877_()
                || this.invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_) && !source.isCreativePlayer()
                || source.isFire() && this.m_5825_();
    }

    /** Plain entities take no damage unless they override this. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) return false;
        this.m_5834_();
        return false;
    }

    protected void m_5834_() { this.f_19864_ = true; }

    public boolean m_6087_() { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_5829_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5825_() { return this.type != null && this.type.m_20672_(); }
    public boolean m_6072_() { return true; }
    public boolean m_6052_() { return this.customNameVisible && this.m_8077_(); }
    public boolean m_5833_() { return false; }
    /**
     * The game scales this by the bounding-box size and view setting; here every entity uses a
     * fixed 64 blocks.
     */
    public boolean m_6783_(double distSqr) { return distSqr < 64.0D * 64.0D; }
    public void m_6457_(ServerPlayer player) { }
    public void m_6452_(ServerPlayer player) { }
    public void m_7822_(byte id) { }
    public void m_6123_(net.minecraft.world.entity.player.Player player) { }

    /** Struck by lightning: set on fire and hurt. */
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        this.remainingFireTicks++;
        if (this.remainingFireTicks == 0) this.m_20254_(8);
        this.m_6469_(this.m_269291_().m_269548_(), 5.0F);
    }
    public boolean m_7307_(Entity other) { return false; }
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public boolean m_7306_(Entity other) { return this == other; }

    // ---- flags ----

    protected boolean getSharedFlag(int flag) { return (this.f_19804_.m_135370_(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }

    protected void setSharedFlag(int flag, boolean on) {
        byte b = this.f_19804_.m_135370_(DATA_SHARED_FLAGS_ID);
        this.f_19804_.m_135381_(DATA_SHARED_FLAGS_ID, (byte) (on ? b | 1 << flag : b & ~(1 << flag)));
    }

    public boolean m_6144_() { return this.getSharedFlag(FLAG_SHIFT_KEY_DOWN); }
    public void m_20260_(boolean down) { this.setSharedFlag(FLAG_SHIFT_KEY_DOWN, down); }
    public boolean m_20145_() { return this.getSharedFlag(FLAG_INVISIBLE); }
    public void m_6842_(boolean invisible) { this.setSharedFlag(FLAG_INVISIBLE, invisible); }
    public boolean hasGlowingTag() { return this.getSharedFlag(FLAG_GLOWING); }
    public void m_146915_(boolean glowing) { this.setSharedFlag(FLAG_GLOWING, glowing); }
    public boolean m_20067_() { return this.silent; }
    public void m_20225_(boolean silent) { this.silent = silent; }

    /**
     * On a client level the game also reports fire from the synced on-fire flag; this check uses
     * only the fire ticks.
     */
    public boolean m_6060_() { return this.remainingFireTicks > 0 && !this.m_5825_(); }
    public int m_20094_() { return this.remainingFireTicks; }

    /**
     * Unlike the game, fire protection does not shorten the time for living entities, and the
     * on-fire flag is set at once instead of on the next server tick.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (this.remainingFireTicks < ticks) this.remainingFireTicks = ticks;
        this.setSharedFlag(FLAG_ONFIRE, !this.m_5825_());
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
        this.setSharedFlag(FLAG_ONFIRE, false);
    }

    public int m_6062_() { return 300; }
    public int m_20146_() { return this.f_19804_.m_135370_(DATA_AIR_SUPPLY_ID); }
    public void m_20301_(int air) { this.f_19804_.m_135381_(DATA_AIR_SUPPLY_ID, air); }

    /** In any fluid (water or lava) at the feet. */
    public boolean m_20069_() {
        return this.level != null && !this.level.m_8055_(this.m_20183_()).m_60819_().m_76178_();
    }

    // ---- names and tags ----

    public Component m_7755_() {
        return this.customName != null ? this.customName : this.m_6095_() != null ? this.m_6095_().m_20676_() : Component.m_237113_("entity");
    }

    /**
     * The game adds team formatting and hover details to the display name; here it is the bare
     * name.
     */
    public Component m_5446_() { return this.m_7755_(); }
    public boolean m_8077_() { return this.customName != null; }
    public Component m_7770_() { return this.customName; }
    public void m_6593_(Component name) { this.customName = name; }
    public boolean m_20151_() { return this.customNameVisible; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public Set<String> m_19880_() { return this.tags; }
    /**
     * The game refuses a new tag once an entity holds 1024; this stub has no limit.
     */
    public boolean m_20049_(String tag) { return this.tags.add(tag); }
    public boolean m_20137_(String tag) { return this.tags.remove(tag); }

    // ---- sounds ----

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!this.silent && this.level != null && sound != null) {
            this.level.m_6263_(null, this.x, this.y, this.z, sound, this.m_5720_(), volume, pitch);
        }
    }

    public net.minecraft.sounds.SoundSource m_5720_() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    protected void m_7355_(BlockPos pos, BlockState state) { }

    // ---- riding ----

    public boolean m_20159_() { return this.vehicle != null; }
    public Entity m_20202_() { return this.vehicle; }
    public List<Entity> m_20197_() { return this.passengers; }

    public boolean m_20329_(Entity vehicle) {
        // A rider already mounted is refused here; the game first dismounts it, and instead
        // refuses vehicles that cannot take it or that would make a riding loop.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    public void m_20153_() {
        for (Entity p : new ArrayList<>(this.passengers)) p.m_8127_();
    }

    // ---- save / load ----

    /** Saves with the type id ("id"), unless the entity is gone for good; false when nothing was saved. */
    public boolean m_20223_(CompoundTag tag) {
        if (this.removalReason != null && !this.removalReason.m_146966_() || this.type == null) return false;
        tag.m_128359_("id", this.type.toString());
        this.m_20240_(tag);
        return true;
    }

    /**
     * The layout differs from the game's, which stores position, motion and rotation as lists of
     * numbers; passengers are not saved with their vehicle here either.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("x", this.x);
        pos.m_128347_("y", this.y);
        pos.m_128347_("z", this.z);
        tag.m_128365_("Pos", pos);
        CompoundTag motion = new CompoundTag();
        motion.m_128347_("x", this.deltaMovement.f_82479_);
        motion.m_128347_("y", this.deltaMovement.f_82480_);
        motion.m_128347_("z", this.deltaMovement.f_82481_);
        tag.m_128365_("Motion", motion);
        tag.m_128350_("YRot", this.yRot);
        tag.m_128350_("XRot", this.xRot);
        tag.m_128350_("FallDistance", this.f_19789_);
        tag.m_128405_("Fire", this.remainingFireTicks);
        tag.m_128405_("Air", this.m_20146_());
        tag.m_128379_("OnGround", this.onGround);
        tag.m_128379_("Invulnerable", this.invulnerable);
        tag.m_128362_("UUID", this.uuid);
        if (this.customName != null) tag.m_128359_("CustomName", this.customName.getString());
        if (this.customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (this.silent) tag.m_128379_("Silent", true);
        if (this.m_20068_()) tag.m_128379_("NoGravity", true);
        if (this.hasGlowingTag()) tag.m_128379_("Glowing", true);
        if (!this.tags.isEmpty()) {
            CompoundTag names = new CompoundTag();
            for (String t : this.tags) names.m_128379_(t, true);
            tag.m_128365_("Tags", names);
        }
        if (this.persistentData != null) tag.m_128365_("ForgeData", this.persistentData.m_6426_());
        this.m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos");
        CompoundTag motion = tag.m_128469_("Motion");
        // Values are taken as stored; the game zeroes motion components above 10 and clamps the
        // position to world limits, and it reads the custom name as JSON rather than plain text.
        this.m_20334_(motion.m_128459_("x"), motion.m_128459_("y"), motion.m_128459_("z"));
        this.m_6034_(pos.m_128459_("x"), pos.m_128459_("y"), pos.m_128459_("z"));
        this.f_19854_ = this.f_19790_ = this.x;
        this.f_19855_ = this.f_19791_ = this.y;
        this.f_19856_ = this.f_19792_ = this.z;
        this.m_146922_(tag.m_128457_("YRot"));
        this.m_146926_(tag.m_128457_("XRot"));
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.m_5616_(this.yRot);
        this.m_5618_(this.yRot);
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) this.m_20301_(tag.m_128451_("Air"));
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        this.customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        this.customNameVisible = tag.m_128471_("CustomNameVisible");
        this.silent = tag.m_128471_("Silent");
        this.m_20242_(tag.m_128471_("NoGravity"));
        this.m_146915_(tag.m_128471_("Glowing"));
        this.tags.clear();
        if (tag.m_128441_("Tags")) this.tags.addAll(tag.m_128469_("Tags").m_128431_());
        this.persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        this.m_7378_(tag);
    }

    @Override
    public String toString() {
        String name = this.m_7755_() == null ? "?" : this.m_7755_().getString();
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, (%.2f, %.2f, %.2f)]", this.getClass().getSimpleName(), name, this.id, this.x, this.y, this.z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return this.destroy; }
        public boolean m_146966_() { return this.save; }
    }
}
