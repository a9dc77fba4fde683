/*
 * Server entity that hovers at a fixed point tied by UUID to a Herobrine and breaks after enough
 * player hits or once that owner no longer qualifies. The server tick checks the owner each tick,
 * publishes the owner's network id and hit count through synced data for clients, and bobs the
 * anchor around its home point. Damage counts only player-caused hits with a short cooldown, and
 * shatter plays the break effects, tells the owner when a player caused it, and removes the
 * entity.
 */
package net.evviria.herobrine.entity;

import java.util.UUID;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Floating anchor bound to an owning Herobrine in mode 1. Players break it
 * with {@link #MAX_HITS} hits; it also breaks once the owner is gone.
 */
public class HerobrineAnchor extends Entity {

    private static final EntityDataAccessor<Integer> HITS =
        SynchedEntityData.m_135353_(HerobrineAnchor.class, EntityDataSerializers.f_135028_);
    /**
     * Owner's numeric entity id for client lookup; -1 until the first server tick resolves the
     * owner.
     */
    private static final EntityDataAccessor<Integer> OWNER =
        SynchedEntityData.m_135353_(HerobrineAnchor.class, EntityDataSerializers.f_135028_);

    public static final int MAX_HITS = 4;

    @Nullable private UUID owner;
    private Vec3 home = Vec3.f_82478_;
    /**
     * Ticks left before another hit counts; lowered only on the server tick.
     */
    private int invul;
    /**
     * Set to 1 by entity event 60 and lowered 0.1 per tick on both sides, so a flash fades over
     * ten ticks.
     */
    public float hitFlash;

    public HerobrineAnchor(EntityType<? extends HerobrineAnchor> type, Level level) {
        super(type, level);
        // Movement ignores block collision, so the bobbing position is set directly.
        f_19794_ = true;
    }

    public HerobrineAnchor(Level level, Vec3 site, UUID owner) {
        this(HerobrineMod.ANCHOR.get(), level);
        this.owner = owner;
        this.home = site;
        m_7678_(site.f_82479_, site.f_82480_, site.f_82481_, 0, 0);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(HITS, 0);
        f_19804_.m_135372_(OWNER, -1);
    }

    public int hits() {
        return f_19804_.m_135370_(HITS);
    }

    @Nullable
    public Entity ownerEntity() {
        int id = f_19804_.m_135370_(OWNER);
        // Resolves through the synced id, so it also works on clients, where the UUID field is
        // never set.
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hitFlash > 0) hitFlash -= 0.1F;
        if (m_9236_().f_46443_) {
            // client: ambient particles only
            if (f_19797_ % 3 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123810_,
                    m_20208_(0.6D), m_20187_(), m_20262_(0.6D), 0, 0.02D, 0);
            }
            return;
        }
        if (invul > 0) invul--;

        ServerLevel level = (ServerLevel) m_9236_();
        Entity ownerEntity = owner == null ? null : level.m_8791_(owner);
        if (!(ownerEntity instanceof HerobrineEntity herobrine) || !herobrine.m_6084_()
                || herobrine.mode() != HerobrineEntity.HUNT) {
            // owner gone, dead or out of mode 1: break without crediting a player
            shatter(false);
            return;
        }
        // Re-published every tick because entity ids are per session and are not saved, only the
        // UUID is.
        f_19804_.m_135381_(OWNER, herobrine.m_19879_());
        // Only the shared zero constant triggers this, so an anchor built without a site adopts
        // its current position once.
        if (home == Vec3.f_82478_) home = m_20182_();
        // Bobs 0.25 blocks about home with a period of about 2π/0.08 ≈ 78.5 ticks.
        m_6034_(home.f_82479_, home.f_82480_ + Math.sin(f_19797_ * 0.08D) * 0.25D, home.f_82481_);
        if (f_19797_ % 40 == 0) {
            level.m_5594_(null, m_20183_(), SoundEvents.f_11737_, SoundSource.HOSTILE, 0.6F, 1.6F);
        }
    }

    @Override
    public boolean m_6087_() {
        return true;   // targetable
    }

    @Override
    public boolean m_6097_() {
        return true;   // attackable
    }

    @Override
    public boolean m_5829_() {
        return false;  // not solid
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || invul > 0) return false;
        // The damage source's causing entity must be a player; other damage is ignored and reports
        // no hit.
        if (!(source.m_7639_() instanceof Player)) return false;
        invul = 8;  // short cooldown between counted hits
        int hits = hits() + 1;
        f_19804_.m_135381_(HITS, hits);
        ServerLevel level = (ServerLevel) m_9236_();
        // Pitch rises per hit: 0.65, 0.8, 0.95, then 1.1 on the breaking hit.
        level.m_5594_(null, m_20183_(), SoundEvents.f_144242_, SoundSource.HOSTILE,
            1.4F, 0.5F + hits * 0.15F);
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 0.5D, m_20189_(),
            12, 0.3D, 0.3D, 0.3D, 0.12D);
        level.m_7605_(this, (byte) 60);   // hurt-flash on the client
        // The cooldown means hits closer than eight ticks apart are not counted.
        if (hits >= MAX_HITS) shatter(true);
        return true;
    }

    @Override
    public void m_7822_(byte id) {
        if (id == 60) hitFlash = 1.0F;
        else super.m_7822_(id);
    }

    /** Break the anchor. {@code byPlayer} breaks notify the owner. */
    public void shatter(boolean byPlayer) {
        // The removed check keeps a second call (a breaking hit and the owner check in one tick)
        // from repeating effects or notifying the owner twice.
        if (m_9236_().f_46443_ || m_213877_()) return;
        ServerLevel level = (ServerLevel) m_9236_();
        level.m_5594_(null, m_20183_(), HerobrineSounds.ANCHOR_BREAK.get(), SoundSource.HOSTILE,
            2.0F, 1.0F);
        level.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 0.5D, m_20189_(),
            1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 0.5D, m_20189_(),
            50, 0.2D, 0.2D, 0.2D, 0.35D);
        if (byPlayer && owner != null && level.m_8791_(owner) instanceof HerobrineEntity herobrine) {
            // Owner is told before the discard below, while this anchor is still present.
            herobrine.anchorBroken(level, this);
        }
        m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        // Missing keys read as 0, so an old save without a home restores to the world origin.
        home = new Vec3(tag.m_128459_("HX"), tag.m_128459_("HY"), tag.m_128459_("HZ"));
        f_19804_.m_135381_(HITS, tag.m_128451_("Hits"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128347_("HX", home.f_82479_);
        tag.m_128347_("HY", home.f_82480_);
        tag.m_128347_("HZ", home.f_82481_);
        tag.m_128405_("Hits", hits());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
