/*
 * Drives a block entity held by the Herobrine boss through six states stored in a synced byte. The
 * server steers it on each update and decides when it changes state. The client only moves it by
 * its last synced velocity, spawns particles and adds to the tumble angles. The constructor and
 * the stone and orbit factories choose the starting state. From there, launch turns a held stone
 * into THROWN and crash turns a STONE into CRASH, and the update method steers by state until
 * slam, shatter or consume removes the entity. Stones are never restored from saved data, because
 * reading a tag discards them.
 */
package net.evviria.herobrine.entity;

import java.util.UUID;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.network.HerobrineNetwork;
import net.evviria.herobrine.network.TelegraphPacket;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A block handled by the Herobrine boss. Depending on its state it rises to a slot
 *  beside the boss and waits there, flies as a thrown projectile, spirals inward in
 *  a vortex, or circles as a standing stone that can be sent crashing down. */
public class HerobrineBoulder extends Entity {

    /**
     * Block state id, synced so the client draws and breaks particles from the right block;
     * blockState() turns it back into a state.
     */
    private static final EntityDataAccessor<Integer> BLOCK =
            SynchedEntityData.m_135353_(HerobrineBoulder.class, EntityDataSerializers.f_135028_);
    /**
     * Current mode, one of the byte constants below, synced so the client can choose spin rates
     * and particles without running the server logic.
     */
    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.m_135353_(HerobrineBoulder.class, EntityDataSerializers.f_135027_);

    /** RISE = moving up to its slot · HOLD = waiting in the slot to be thrown ·
     *  THROWN = flying projectile · ORBIT = spiralling inward around a centre ·
     *  STONE = slowly circling a centre · CRASH = hanging over a mark, then falling on it */
    public static final byte RISE = 0, HOLD = 1, THROWN = 2, ORBIT = 3, STONE = 4, CRASH = 5;
    /**
     * Resolved through the server level on every update instead of being kept as a reference. The
     * orbit() factory leaves it null, and a held or standing stone whose owner can't be resolved
     * shatters.
     */
    @Nullable private UUID owner;
    /**
     * Only read in the held branch, where its x and z are rotated by the owner's body yaw so the
     * stone keeps its place relative to the boss as it turns.
     */
    private Vec3 slot = Vec3.f_82478_;       // local offset around the owner
    /**
     * Applied by both thrown hits and the slam; stone() raises it to 9.
     */
    private float damage = 7f;
    /**
     * Incremented once per update and reset by launch. This means the THROWN timers (gravity after
     * 12, expiry after 100) count from the throw, while held, orbit and stone timers count from
     * spawn.
     */
    private int age;

    public float spinX, spinZ;               // render-side tumble, computed on the client

    public HerobrineBoulder(EntityType<? extends HerobrineBoulder> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Creates a held stone: it starts in RISE, the default registered in the synced data, drifting
     * upward at 0.35 per tick until the held branch pulls it to its slot.
     */
    public HerobrineBoulder(Level level, HerobrineEntity owner, BlockState state,
                            Vec3 from, Vec3 slotOffset, float damage) {
        this(HerobrineMod.BOULDER.get(), level);
        this.owner = owner.m_20148_();
        this.slot = slotOffset;
        this.damage = damage;
        f_19804_.m_135381_(BLOCK, Block.m_49956_(state));
        m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, 0, 0);
        m_20334_(0, 0.35, 0);
    }

    /**
     * Registers both synced values with defaults; the factories and the constructor overwrite them
     * right after construction.
     */
    @Override protected void m_8097_() {
        f_19804_.m_135372_(BLOCK, Block.m_49956_(Blocks.f_50652_.m_49966_()));
        f_19804_.m_135372_(STATE, RISE);
    }

    public BlockState blockState() { return Block.m_49803_(f_19804_.m_135370_(BLOCK)); }

    public byte state() { return f_19804_.m_135370_(STATE); }

    public boolean held() { return state() == RISE || state() == HOLD; }

    public boolean orbiting() { return state() == ORBIT || state() == STONE || state() == CRASH; }

    public boolean standingStone() { return state() == STONE || state() == CRASH; }

    /**
     * Orbit parameters shared by the ORBIT, STONE and CRASH paths. orbitLife stays 0 for standing
     * stones, which never divide by it.
     */
    private Vec3 centre = Vec3.f_82478_;
    private double orbitR, orbitH, orbitA;
    private int orbitLife;

    /** A standing stone that rises and slowly circles the centre while its owner lives,
     *  until it is sent down with {@link #crash}. */
    public static HerobrineBoulder stone(Level level, HerobrineEntity boss, BlockState st,
                                         Vec3 from, Vec3 centre, double radius,
                                         double height, double angle) {
        // No owner slot is set here, so the held branch never runs for this stone; its owner is
        // only checked for being alive.
        HerobrineBoulder b = new HerobrineBoulder(HerobrineMod.BOULDER.get(), level);
        b.owner = boss.m_20148_();
        b.damage = 9f;
        b.f_19804_.m_135381_(BLOCK, Block.m_49956_(st));
        b.f_19804_.m_135381_(STATE, STONE);
        b.centre = centre; b.orbitR = radius; b.orbitH = height; b.orbitA = angle;
        b.orbitLife = 0;
        b.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, 0, 0);
        b.m_20334_(0, 0.4, 0);
        return b;
    }

    private Vec3 crashAt = Vec3.f_82478_;
    private int crashT;

    /** Bring a standing stone down: it hangs over the mark for {@code hang} ticks while
     *  nearby players see a warning telegraph, then falls and slams. */
    public void crash(Vec3 at, int hang) {
        // Only a STONE on the server can start a crash, so a second call on a stone already
        // crashing does nothing.
        if (state() != STONE || !(m_9236_() instanceof ServerLevel l)) return;
        this.crashAt = at;
        // Counts up from -hang, and the stone hovers while the value is negative. With hang 20,
        // the first update makes it -19, it hovers through -1, and it starts falling on the
        // twentieth update.
        this.crashT = -hang;
        f_19804_.m_135381_(STATE, CRASH);
        for (ServerPlayer p : l.m_45976_(ServerPlayer.class,
                m_20191_().m_82400_(64))) {
            // The 3.4 radius matches the horizontal half-size of slam's damage box. The telegraph
            // lasts six ticks longer than the hang so it covers the fall.
            HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.SLAM,
                    at.f_82479_, at.f_82480_, at.f_82481_, 3.4f, hang + 6, 0));
        }
        l.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.WARN.get(),
                net.minecraft.sounds.SoundSource.HOSTILE, 1.4f, 0.6f);
    }

    /** A stone that spirals around the centre, tightening and speeding up over its
     *  life, and is consumed shortly after the life runs out. */
    public static HerobrineBoulder orbit(Level level, BlockState st, Vec3 from, Vec3 centre,
                                         double radius, double height, double angle, int life) {
        HerobrineBoulder b = new HerobrineBoulder(HerobrineMod.BOULDER.get(), level);
        b.f_19804_.m_135381_(BLOCK, Block.m_49956_(st));
        b.f_19804_.m_135381_(STATE, ORBIT);
        b.centre = centre;
        b.orbitR = radius; b.orbitH = height; b.orbitA = angle;
        // The floor of 10 keeps age / orbitLife from dividing by zero; a life of 0 becomes 10.
        b.orbitLife = Math.max(10, life);
        b.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, 0, 0);
        b.m_20334_(0, 0.25, 0);
        return b;
    }

    /** Removes the stone with a puff of particles, without the shatter sounds. */
    public void consume() {
        if (m_213877_() || !(m_9236_() instanceof ServerLevel l)) return;
        l.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState()),
                m_20185_(), m_20186_() + 0.5, m_20189_(), 14, 0.2, 0.2, 0.2, 0.05);
        l.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.5, m_20189_(), 10, 0.2, 0.2, 0.2, 0.4);
        m_146870_();
    }

    /** Throws the stone toward a point at the given speed. */
    public void launch(Vec3 at, double speed) {
        Vec3 d = at.m_82546_(m_20182_());
        // A target at the stone's own position has no direction, so the stone is thrown straight
        // down instead of normalising a zero vector.
        if (d.m_82556_() < 1.0e-4) d = new Vec3(0, -1, 0);
        m_20256_(d.m_82541_().m_82490_(speed));
        f_19804_.m_135381_(STATE, THROWN);
        age = 0;
        m_9236_().m_5594_(null, m_20183_(), HerobrineSounds.SWING.get(),
                SoundSource.HOSTILE, 1.4f, 0.55f + f_19796_.m_188501_() * 0.2f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        age++;
        Vec3 v = m_20184_();

        // The client does no steering or collision checks of its own. It just extrapolates the
        // synced velocity so motion looks smooth between server updates.
        if (m_9236_().f_46443_) {
            boolean slow = held() || orbiting();
            // Per-update spin is 0.55/0.37 when thrown, 0.05/0.03 when held and 0.09/0.06 when
            // orbiting. Standing stones subtract again below, which leaves them at 0.02/0.015.
            spinX += slow ? (orbiting() ? 0.09f : 0.05f) : 0.55f;
            spinZ += slow ? (orbiting() ? 0.06f : 0.03f) : 0.37f;
            if (standingStone()) {
                spinX -= 0.07f;                             // standing stones turn slower than orbiting ones
                spinZ -= 0.045f;
                if (f_19797_ % 2 == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123810_,
                            m_20208_(0.8), m_20186_() + f_19796_.m_188500_(),
                            m_20262_(0.8), 0, -0.02, 0);
                }
            }
            if (orbiting()) {
                if (f_19797_ % 2 == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123789_,
                            m_20208_(0.6), m_20186_() + f_19796_.m_188500_() * 0.8,
                            m_20262_(0.6), 0, 0.01, 0);
                }
                // Orbiting stones return here, so the held and trail particles below only ever
                // apply to RISE, HOLD and THROWN.
                m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
                return;
            }
            if (held() && f_19797_ % 3 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123789_,
                        m_20208_(0.6), m_20186_() + f_19796_.m_188500_() * 0.8,
                        m_20262_(0.6), 0, -0.02, 0);
            }
            // Only a thrown stone reaches this point while not held, so this is its trail, pushed
            // slightly against its direction of flight.
            if (!held()) {
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, blockState()),
                        m_20185_(), m_20186_() + 0.5, m_20189_(), -v.f_82479_ * 0.1, 0.05, -v.f_82481_ * 0.1);
            }
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            return;
        }

        // Every client-side path has already returned, so from here on the level is the server
        // one.
        ServerLevel level = (ServerLevel) m_9236_();

        // standing stone: circles the centre while its owner is alive
        if (state() == STONE) {
            Entity bo = owner == null ? null : level.m_8791_(owner);
            // The stone shatters quietly when its owner is missing or dead, or after 12000
            // updates, so stones can't outlive the fight.
            if (!(bo instanceof HerobrineEntity hb) || !hb.m_6084_() || age > 12000) {
                shatter(level, false);
                return;
            }
            // The climb to full height takes 50 updates. The angle advances 0.012 rad per update,
            // about 524 updates per lap. The bob has an amplitude of 0.6, and its phase is offset
            // by the start angle so neighbouring stones don't bob together.
            float rise = Math.min(1f, age / 50f);
            double ang = orbitA + age * 0.012;
            double y = centre.f_82480_ + orbitH * rise + Math.sin(age * 0.05 + orbitA * 3) * 0.6;
            Vec3 want = new Vec3(centre.f_82479_ + Math.cos(ang) * orbitR, y, centre.f_82481_ + Math.sin(ang) * orbitR);
            // Damped spring: it keeps 60% of the last velocity and adds 12% of the gap to the
            // target. A 5-block gap adds 0.6 per update.
            v = v.m_82490_(0.6).m_82549_(want.m_82546_(m_20182_()).m_82490_(0.12));
            m_20256_(v);
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            if (age % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.5, m_20189_(),
                        2, 0.3, 0.3, 0.3, 0.02);
            }
            return;
        }

        // the crash: hangs above the mark until the countdown ends, then falls onto it
        if (state() == CRASH) {
            crashT++;
            if (crashT < 0) {                               // hovering above its mark
                // It hovers 9 blocks above the mark with a stiffer pull (0.25) and a horizontal
                // jitter of up to ±0.04, so it visibly shakes before dropping.
                Vec3 over = crashAt.m_82520_(0, 9, 0);
                v = v.m_82490_(0.5).m_82549_(over.m_82546_(m_20182_()).m_82490_(0.25))
                        .m_82520_((f_19796_.m_188500_() - 0.5) * 0.08, 0, (f_19796_.m_188500_() - 0.5) * 0.08);
                m_20256_(v);
                m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
                if (crashT % 3 == 0) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState()),
                            m_20185_(), m_20186_(), m_20189_(), 3, 0.3, 0.1, 0.3, 0.05);
                }
                return;
            }
            // Vertical speed grows by 0.35 per update and is capped at 2.2 downward. Each update
            // also adds 30% of the horizontal gap, pulling the stone onto the mark as it falls.
            double fall = Math.max(-2.2, v.f_82480_ - 0.35);
            v = new Vec3(0, fall, 0).m_82549_(crashAt.m_82546_(m_20182_()).m_82542_(0.3, 0, 0.3));
            m_20256_(v);
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            // It slams once it gets within 0.2 of the mark's height. The 60-update limit ensures a
            // stone that never reaches the mark still lands.
            if (m_20186_() <= crashAt.f_82480_ + 0.2 || crashT > 60) {
                slam(level);
            }
            return;
        }

        // the orbit tightens and speeds up as the stone ages
        if (orbiting()) {
            // k runs from 0 to 1 over orbitLife. With orbitLife 40 at age 20, k is 0.5: the angle
            // step is 0.21 rad, the radius is 57.5% of orbitR and the height is 0.9 × orbitH. At k
            // = 1 these become 0.32 rad, 15% and 1.4 × orbitH.
            float k = Math.min(1f, (float) age / orbitLife);
            double ang = orbitA + age * (0.1 + k * 0.22);
            double r = orbitR * (1 - k * 0.85);
            double y = centre.f_82480_ + orbitH * (0.4 + k) + Math.sin(age * 0.3 + orbitA) * 0.15;
            Vec3 want = new Vec3(centre.f_82479_ + Math.cos(ang) * r, y,
                    centre.f_82481_ + Math.sin(ang) * r);
            v = v.m_82490_(0.5).m_82549_(want.m_82546_(m_20182_()).m_82490_(0.35));
            m_20256_(v);
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            if (age % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.5, m_20189_(),
                        1, 0.2, 0.2, 0.2, 0.02);
            }
            // For the last 30 updates k stays at 1, so the stone circles tight and fast before it
            // is consumed.
            if (age > orbitLife + 30) consume();
            return;
        }

        // Looked up once and shared by the held branch and by the thrown branch's damage source.
        Entity o = owner == null ? null : level.m_8791_(owner);

        if (held()) {
            if (!(o instanceof HerobrineEntity h && h.m_6084_())) {
                shatter(level, false);
                return;
            }
            // follow the owner, with the slot rotated into its body frame
            float yaw = h.f_20883_ * 0.017453292F;
            Vec3 rel = new Vec3(
                    slot.f_82479_ * Math.cos(yaw) - slot.f_82481_ * Math.sin(yaw),
                    slot.f_82480_,
                    slot.f_82479_ * Math.sin(yaw) + slot.f_82481_ * Math.cos(yaw));
            // A bob of 0.12, phased by the slot's x, so stones in different slots move out of
            // step.
            Vec3 want = h.m_20182_().m_82549_(rel)
                    .m_82520_(0, Math.sin((f_19797_ + slot.f_82479_ * 7) * 0.2) * 0.12, 0);
            Vec3 to = want.m_82546_(m_20182_());
            // RISE pulls toward the slot more gently than HOLD
            double k = state() == RISE ? 0.18 : 0.32;
            // Keeps 62% of the last velocity and adds a jitter of ±0.0125 on each axis.
            v = v.m_82490_(0.62).m_82549_(to.m_82490_(k))
                    .m_82520_((f_19796_.m_188500_() - 0.5) * 0.025, (f_19796_.m_188500_() - 0.5) * 0.025,
                            (f_19796_.m_188500_() - 0.5) * 0.025);
            // The stone settles into HOLD once its squared distance to the slot falls below 0.2,
            // about 0.45 blocks.
            if (state() == RISE && to.m_82556_() < 0.2) f_19804_.m_135381_(STATE, HOLD);
            // Age is not reset on reaching HOLD, so this limit counts all 220 updates since spawn.
            if (age > 220) { shatter(level, false); return; }   // held too long without being thrown
            m_20256_(v);
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            return;
        }

        // THROWN: falling arc with its own collision checks
        if (age > 12) v = v.m_82520_(0, -0.035, 0);
        Vec3 from = m_20182_(), to = from.m_82549_(v);
        // block collision along this tick's path, traced from the stone's middle
        HitResult hit = level.m_45547_(new ClipContext(from.m_82520_(0, 0.5, 0), to.m_82520_(0, 0.5, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

        // Entities are checked before blocks, so an entity in this update's path is hit even if a
        // block lies earlier along it. The first entity that isn't skipped ends the throw whether
        // or not it takes damage, so each stone hurts at most one target.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                m_20191_().m_82369_(v).m_82400_(0.3),
                t -> !(t instanceof HerobrineEntity) && !(t instanceof HollowEntity) && t.m_6084_())) {
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            Entity src = o == null ? this : o;
            // The owner is named as the attacker only when it resolves to a living entity;
            // otherwise no attacker is given.
            if (e.m_6469_(m_269291_().m_269299_(this, src instanceof LivingEntity l ? l : null), damage)) {
                Vec3 k = v.m_82541_();
                // Knockback follows the stone's flight direction, at 1.1 horizontally and a fixed
                // 0.4 upward.
                e.m_5997_(k.f_82479_ * 1.1, 0.4, k.f_82481_ * 1.1);
                e.f_19864_ = true;
                if (e instanceof ServerPlayer sp) HerobrineNetwork.shake(sp, 0.9f);
            }
            shatter(level, true);
            return;
        }

        // A thrown stone that hits nothing for 100 updates also shatters. On a miss the trace
        // location is the path end, so it shatters where it would have moved to.
        if (hit.m_6662_() != HitResult.Type.MISS || age > 100) {
            Vec3 dmg = hit.m_82450_();
            // Undoes the 0.5 lift applied to the trace so the entity sits with its base at the hit
            // point.
            m_6034_(dmg.f_82479_, dmg.f_82480_ - 0.5, dmg.f_82481_);
            shatter(level, true);
            return;
        }
        m_20256_(v);
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /** The crash landing: particles and sounds at the mark, damage and knockback
     *  around it, screen shake for nearby players, and a block left where it fell. */
    private void slam(ServerLevel level) {
        if (m_213877_()) return;
        Vec3 at = crashAt;
        BlockState s = blockState();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, s),
                at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 90, 1.2, 0.3, 1.2, 0.3);
        level.m_8767_(ParticleTypes.f_123813_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 3, 0.8, 0.2, 0.8, 0);
        level.m_8767_(ParticleTypes.f_123777_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 12, 1.4, 0.1, 1.4, 0.02);

        level.m_5594_(null, BlockPos.m_274446_(at), HerobrineSounds.STONE_CRASH.get(),
                SoundSource.HOSTILE, 3.0f, 0.9f + f_19796_.m_188501_() * 0.2f);
        level.m_5594_(null, BlockPos.m_274446_(at), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 0.8f, 0.6f);
        // Everyone within 48 blocks sees the shockwave ring, which is wider than the 3.4 warning
        // shown before the fall.
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, new AABB(at, at).m_82400_(48))) {
            HerobrineNetwork.toPlayer(p, new TelegraphPacket(TelegraphPacket.SHOCK, at.f_82479_, at.f_82480_, at.f_82481_, 6f, 14, 0));
        }
        level.m_5594_(null, BlockPos.m_274446_(at), s.m_60827_().m_56775_(),
                SoundSource.HOSTILE, 2.0f, 0.5f);

        Entity o = owner == null ? null : level.m_8791_(owner);
        // Unlike a thrown stone, the slam hurts every valid entity within ±3.4 horizontally and
        // ±2.5 vertically of the mark.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82377_(3.4, 2.5, 3.4),
                t -> !(t instanceof HerobrineEntity) && !(t instanceof HollowEntity) && t.m_6084_())) {
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
            // The push is horizontal and points away from the mark. An entity standing exactly on
            // the mark has no direction, so it is pushed along +x.
            Vec3 d = e.m_20182_().m_82546_(at).m_82542_(1, 0, 1);
            d = d.m_82556_() < 1.0e-3 ? new Vec3(1, 0, 0) : d.m_82541_();
            if (e.m_6469_(m_269291_().m_269299_(this, o instanceof LivingEntity l ? l : null),
                    damage)) {
                e.m_5997_(d.f_82479_ * 1.2, 0.55, d.f_82481_ * 1.2);
                e.f_19864_ = true;
            }
        }
        for (ServerPlayer p : level.m_45976_(ServerPlayer.class, new AABB(at, at).m_82400_(24))) {
            // Shake strength is 1.4 at the mark and drops by 1 per 14 blocks, so at 14 blocks it
            // is 0.4. From about 15.4 blocks out to the 24-block box, the 0.3 floor holds.
            HerobrineNetwork.shake(p, Math.max(0.3f, 1.4f - (float) p.m_20182_().m_82554_(at) / 14f));
        }

        BlockPos b = BlockPos.m_274446_(at);
        // Both cells are checked before placing, so the new block is only set where the mark's
        // cell and the one beneath it pass.
        if (level.m_8055_(b).m_60795_() && level.m_8055_(b.m_7495_()).m_280296_()) {
            level.m_7731_(b, Blocks.f_50224_.m_49966_(), 3);   // leave a block on solid ground where it landed
        }
        m_146870_();
    }

    /**
     * Loud means an impact or a player break, adding particles, two sounds and a 0.35 shake within
     * 8 blocks. Quiet means expiry or a lost owner, with fewer particles only.
     */
    private void shatter(ServerLevel level, boolean loud) {
        if (m_213877_()) return;
        BlockState s = blockState();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, s),
                m_20185_(), m_20186_() + 0.5, m_20189_(), loud ? 50 : 20, 0.35, 0.35, 0.35, 0.25);
        if (loud) {
            level.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.5, m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.05);
            level.m_5594_(null, m_20183_(), s.m_60827_().m_56775_(),
                    SoundSource.HOSTILE, 1.6f, 0.6f);
            level.m_5594_(null, m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 0.5f, 1.6f);
            for (ServerPlayer p : level.m_45976_(ServerPlayer.class, m_20191_().m_82400_(8))) {
                HerobrineNetwork.shake(p, 0.35f);
            }
        }
        m_146870_();
    }

    /**
     * Returns false for the ORBIT, STONE and CRASH states and true otherwise.
     */
    @Override public boolean m_6087_() { return !orbiting(); }

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Only a RISE or HOLD stone hit by a player breaks; every other source or state is
        // refused. THROWN and orbiting stones therefore can't be shot down.
        if (m_9236_().f_46443_ || m_213877_()) return false;
        if (!held() || !(src.m_7639_() instanceof Player)) return false;
        shatter((ServerLevel) m_9236_(), true);             // a player can break a held stone
        return true;
    }

    /**
     * The squared distance is compared to 128², so the stone renders out to 128 blocks.
     */
    @Override public boolean m_6783_(double d) { return d < 128 * 128; }

    /**
     * Loading discards the stone, so no state carries over a save and reload; only the block is
     * ever written.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Block", NbtUtils.m_129202_(blockState()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The standard add-entity packet carries no synced data; BLOCK and STATE reach the client
        // through the synced data values.
        return new ClientboundAddEntityPacket(this);
    }
}
