// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (host class; not the real game).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import org.jetbrains.annotations.Nullable;

/** Something shot or thrown: it remembers who shot it and hits what lies along its flight. */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    @Nullable
    public Entity m_19749_() {
        if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) return this.cachedOwner;
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel level) {
            this.cachedOwner = level.m_8791_(this.ownerUUID);
            return this.cachedOwner;
        }
        return null;
    }

    /** Sends it off along (x, y, z) at the given speed, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_()
                .m_82520_(this.f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        this.f_19796_.m_188583_() * 0.0075D * inaccuracy,
                        this.f_19796_.m_188583_() * 0.0075D * inaccuracy)
                .m_82490_(velocity);
        this.m_20256_(v);
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        this.m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0D / Math.PI)));
        this.m_146926_((float) (Math.atan2(v.f_82480_, horizontal) * (180.0D / Math.PI)));
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    @Override
    public void m_8119_() {
        // The game also sends its projectile-shoot game event on the first tick; this stub does
        // not.
        if (!this.leftOwner) this.leftOwner = this.checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = this.m_19749_();
        return owner == null || !owner.m_20191_().m_82400_(1.0D).m_82381_(this.m_20191_());
    }

    /** Whether the flight may stop on this entity: a living, pickable one that is not the owner still inside it. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = this.m_19749_();
        return owner == null || this.leftOwner || target != owner;
    }

    /**
     * Reports the hit to the event bus, then acts on it as the event allows. Returns false when the
     * projectile should fly on as if nothing was hit.
     */
    protected boolean impact(HitResult hit) {
        ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
        MinecraftForge.EVENT_BUS.post(event);
        ProjectileImpactEvent.ImpactResult result = event.getImpactResult();
        if (result == ProjectileImpactEvent.ImpactResult.SKIP_ENTITY || event.isCanceled()) return false;
        if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE) {
            this.m_146870_();
            return true;
        }
        this.m_6532_(hit);
        if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT) this.m_146870_();
        return true;
    }

    protected void m_6532_(HitResult hit) {
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) hit);
        } else if (hit.m_6662_() == HitResult.Type.BLOCK) {
            this.m_8060_((BlockHitResult) hit);
        }
    }

    protected void m_5790_(EntityHitResult hit) {
    }

    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        if (this.leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
        this.leftOwner = tag.m_128471_("LeftOwner");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The game puts the owner's entity id in this packet, or 0 when there is no owner; this
        // stub sends no owner id.
        return new ClientboundAddEntityPacket(this);
    }
}
