// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LargeFireball (host class; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A ghast-style fireball: it flies straight, speeding up along its heading, and bursts into an
 * explosion on whatever it hits. Striking it turns it back along the striker's look and makes
 * the striker its owner.
 */
public class LargeFireball extends Projectile {
    private int explosionPower = 1;
    private double xPower;
    private double yPower;
    private double zPower;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int explosionPower) {
        this(EntityType.f_20463_, level);
        this.m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        this.m_20256_(Vec3.f_82478_);
        this.setPower(dx, dy, dz);
        this.m_5602_(shooter);
        this.explosionPower = explosionPower;
    }

    private void setPower(double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length != 0.0D) {
            this.xPower = dx / length * 0.1D;
            this.yPower = dy / length * 0.1D;
            this.zPower = dz / length * 0.1D;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && this.impact(hit) && this.m_213877_()) return;
        Vec3 v = this.m_20184_();
        this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);
        // The drag is always 0.95 here; the game slows the fireball to 0.8 in water.
        this.m_20256_(v.m_82520_(this.xPower, this.yPower, this.zPower).m_82490_(0.95D));
        if (this.f_19797_ > 1200) this.m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && !target.f_19794_;
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity owner = this.m_19749_();
        hit.m_82443_().m_6469_(this.m_269291_().m_269299_(this, owner instanceof LivingEntity l ? l : null), 6.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        Level level = this.m_9236_();
        if (!level.f_46443_) {
            // With Forge the game decides griefing through its mob-griefing event for the owner;
            // this stub reads the game rule directly.
            boolean griefing = level.m_46469_().m_46207_(GameRules.f_46132_);
            level.m_255391_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.explosionPower, griefing,
                    Level.ExplosionInteraction.MOB);
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    /** A hit with an attacker sends it back along the attacker's look, now owned by them. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) return false;
        Entity attacker = source.m_7639_();
        if (attacker == null) return false;
        if (!this.m_9236_().f_46443_) {
            Vec3 look = attacker.m_20154_();
            this.m_20256_(look);
            this.xPower = look.f_82479_ * 0.1D;
            this.yPower = look.f_82480_ * 0.1D;
            this.zPower = look.f_82481_ * 0.1D;
            this.m_5602_(attacker);
        }
        this.f_19864_ = true;
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("ExplosionPower", (byte) this.explosionPower);
        tag.m_128347_("PowerX", this.xPower);
        tag.m_128347_("PowerY", this.yPower);
        tag.m_128347_("PowerZ", this.zPower);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ExplosionPower")) this.explosionPower = tag.m_128445_("ExplosionPower");
        this.xPower = tag.m_128459_("PowerX");
        this.yPower = tag.m_128459_("PowerY");
        this.zPower = tag.m_128459_("PowerZ");
    }
}
