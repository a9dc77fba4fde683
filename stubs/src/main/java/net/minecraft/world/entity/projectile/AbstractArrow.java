// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow (host class; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: it falls in an arc, hurts what it hits by its speed times its base damage, and sticks
 * in the block it lands on until picked up or a minute has passed.
 */
public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0D;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        this.m_5602_(shooter);
        if (shooter instanceof Player) this.f_36705_ = Pickup.ALLOWED;
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return this.baseDamage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.inGround) {
            if (++this.life >= 1200) this.m_146870_();
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && !this.m_213877_()) {
            this.impact(hit);
            this.f_19812_ = true;
        }
        if (this.m_213877_() || this.inGround) return;
        Vec3 v = this.m_20184_();
        this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);
        v = v.m_82490_(0.99D);
        if (!this.m_20068_()) v = v.m_82520_(0.0D, -0.05D, 0.0D);
        this.m_20256_(v);
    }

    /** Damage is the speed times the base damage, rounded up; a missed hit bounces the arrow back. */
    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.max(0.0D, Math.min(this.m_20184_().m_82553_() * this.baseDamage, Integer.MAX_VALUE)));
        Entity owner = this.m_19749_();
        boolean hurt = target.m_6469_(this.m_269291_().arrow(this, owner), damage);
        if (hurt) {
            if (target instanceof LivingEntity living) this.m_7761_(living);
            this.m_146870_();
        } else {
            this.m_20256_(this.m_20184_().m_82490_(-0.1D));
            this.m_146922_(this.m_146908_() + 180.0F);
            if (this.m_20184_().m_82556_() < 1.0E-7D) this.m_146870_();
        }
    }

    /** Stops at the block face and stays there. */
    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 at = hit.m_82450_();
        this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        this.inGround = true;
    }

    /** Extra effects on a living target after a hit (Arrow applies its potion effects). */
    protected void m_7761_(LivingEntity target) {
    }

    protected abstract ItemStack m_7941_();

    /** A stuck arrow can be picked up by a player it is meant for. */
    @Override
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || !this.inGround) return;
        boolean take = this.f_36705_ == Pickup.ALLOWED ? player.m_150109_().m_36054_(this.m_7941_())
                : this.f_36705_ == Pickup.CREATIVE_ONLY && player.m_150110_().f_35937_;
        if (take) this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", this.baseDamage);
        tag.m_128379_("inGround", this.inGround);
        tag.m_128405_("life", this.life);
        tag.m_128405_("pickup", this.f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) this.baseDamage = tag.m_128459_("damage");
        this.inGround = tag.m_128471_("inGround");
        this.life = tag.m_128451_("life");
        this.f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
