/*
 * Runs a glowing projectile that a HerobrineEntity fires, optionally steering toward a target.
 * Each server tick it expires, steers, pops on blocks, and strikes the first eligible entity it
 * touches. A player who hits the orb sets the synced RETURNED flag. It then turns around, homes on
 * its owner at higher speed, and on contact calls the owner's orbReturned with boosted damage.
 * Clients only draw particles and move it along its velocity.
 */
package net.evviria.herobrine.entity;

import java.util.UUID;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class HerobrineOrb extends Entity {

    /**
     * Synced flag so clients can switch the trail particle once the orb is deflected.
     */
    private static final EntityDataAccessor<Boolean> RETURNED =
            SynchedEntityData.m_135353_(HerobrineOrb.class, EntityDataSerializers.f_135035_);

    private @Nullable UUID owner;
    private @Nullable UUID target;
    /**
     * Player who deflected the orb; passed to orbReturned as the source.
     */
    private @Nullable UUID deflector;
    private float damage = 6.0F;
    /**
     * Ticks left before the orb pops: 140 when fired, reset to 100 on deflection.
     */
    private int life = 140;

    public HerobrineOrb(EntityType<? extends HerobrineOrb> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Stores owner and target as UUIDs and looks them up again each tick. A missing or dead entity
     * then just stops the steering.
     */
    public HerobrineOrb(Level level, HerobrineEntity owner, Vec3 at, Vec3 velocity,
                        @Nullable LivingEntity target, float damage) {
        this(HerobrineMod.ORB.get(), level);
        this.owner = owner.m_20148_();
        this.target = target == null ? null : target.m_20148_();
        this.damage = damage;
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        m_20256_(velocity);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(RETURNED, false);
    }

    public boolean returned() {
        return f_19804_.m_135370_(RETURNED);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();

        // Client side: trail particles drift opposite to the motion, and the orb moves by its
        // velocity without collision checks.
        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(returned() ? ParticleTypes.f_175827_ : ParticleTypes.f_123789_,
                    m_20185_(), m_20186_() + 0.15, m_20189_(), -v.f_82479_ * 0.2, -v.f_82480_ * 0.2, -v.f_82481_ * 0.2);
            m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
            return;
        }

        ServerLevel level = (ServerLevel) m_9236_();
        // Decremented before the test, so a life of 140 pops on the 140th server tick.
        if (--life <= 0) { pop(level); return; }

        // Home on the owner once returned, otherwise on the target.
        Entity homing = returned()
                ? (owner == null ? null : level.m_8791_(owner))
                : (target == null ? null : level.m_8791_(target));
        if (homing != null && homing.m_6084_()) {
            // Desired velocity points at 55% of the entity's height. Its speed is 0.75 when
            // returned and 0.42 when inbound.
            Vec3 want = homing.m_20182_().m_82520_(0, homing.m_20206_() * 0.55, 0)
                    .m_82546_(m_20182_()).m_82541_().m_82490_(returned() ? 0.75 : 0.42);
            // Blended with weight 0.3 when returned and 0.045 inbound, so a deflected orb turns
            // far more sharply.
            v = v.m_165921_(want, returned() ? 0.3 : 0.045);
        }

        // Any solid block in the path pops the orb.
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(v);
        // The ray runs from the current to the next position, so the orb pops before it can pass
        // through a block.
        HitResult block = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) {
            pop(level);
            return;
        }
        m_20256_(v);
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);

        // Only the first matching entity in the slightly enlarged box is handled, because both
        // branches return.
        for (Entity e : level.m_45933_(this, m_20191_().m_82400_(0.35))) {
            // A returned orb reacts only to the HerobrineEntity whose id matches owner, at 2.2
            // times the damage. Example: 6 becomes 13.2.
            if (returned() && e instanceof HerobrineEntity h && e.m_20148_().equals(owner)) {
                Entity by = deflector == null ? null : level.m_8791_(deflector);
                h.orbReturned(level, by, damage * 2.2F);
                pop(level);
                return;
            }
            // An inbound orb hits only a living player for whom neither m_7500_ nor m_5833_ holds.
            // Other entities are passed through.
            if (!returned() && e instanceof Player p && p.m_6084_() && !p.m_7500_() && !p.m_5833_()) {
                Entity o = owner == null ? null : level.m_8791_(owner);
                // The owner is credited as the attacker only if it is still found and is a
                // LivingEntity.
                p.m_6469_(m_269291_().m_269104_(this, o instanceof LivingEntity l ? l : null), damage);
                // Knockback follows the orb's horizontal motion at 0.8 and adds a fixed 0.25
                // upward.
                p.m_5997_(v.f_82479_ * 0.8, 0.25, v.f_82481_ * 0.8);
                p.f_19864_ = true;
                pop(level);
                return;
            }
        }

        // Plays the cast sound every 10 ticks of the orb's age.
        if (f_19797_ % 10 == 0) {
            level.m_5594_(null, m_20183_(), HerobrineSounds.CAST.get(), SoundSource.HOSTILE, 0.25f, 1.8f);
        }
    }

    /**
     * Shared end for expiry, block hits and entity hits: a particle burst and sound, then
     * m_146870_.
     */
    private void pop(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 18, 0.1, 0.1, 0.1, 0.15);
        level.m_5594_(null, m_20183_(), HerobrineSounds.NOVA.get(), SoundSource.HOSTILE, 0.6f, 1.7f);
        m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return !returned(); // only an inbound orb can be hit
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits on the client, on an already deflected orb, or when m_213877_ holds are refused.
        if (m_9236_().f_46443_ || returned() || m_213877_()) return false;
        Entity by = source.m_7639_();
        // Only damage whose m_7639_ source is a player deflects the orb. Other sources are
        // refused.
        if (!(by instanceof Player)) return false;
        f_19804_.m_135381_(RETURNED, true);
        deflector = by.m_20148_();
        life = 100;
        Vec3 look = by.m_20154_();
        // The new velocity is the deflector's look direction at 0.8 speed. Homing then bends it
        // toward the owner.
        m_20256_(look.m_82490_(0.8));
        m_9236_().m_5594_(null, m_20183_(), HerobrineSounds.PUNCH.get(), SoundSource.PLAYERS, 1.2f, 1.6f);
        if (by instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.herobrine.deflect")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        return true;
    }

    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        if (tag.m_128403_("Target")) target = tag.m_128342_("Target");
        // Damage and Life are read without a presence check, unlike Owner and Target.
        damage = tag.m_128457_("Damage");
        life = tag.m_128451_("Life");
    }

    @Override protected void m_7380_(CompoundTag tag) {
        if (owner != null) tag.m_128362_("Owner", owner);
        if (target != null) tag.m_128362_("Target", target);
        tag.m_128350_("Damage", damage);
        tag.m_128405_("Life", life);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6783_(double d) {
        // Compares d with 96*96 = 9216. Example: d 9000 returns true; d 10000 returns false.
        return d < 96 * 96;
    }
}
