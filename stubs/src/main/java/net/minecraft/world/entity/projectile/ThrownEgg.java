// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownEgg (host class; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown egg: it hits for no damage, breaks, and now and then hatches a chicken. */
public class ThrownEgg extends Projectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    public ThrownEgg(Level level, LivingEntity thrower) {
        this(EntityType.f_20483_, level);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1D, thrower.m_20189_());
        this.m_5602_(thrower);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && this.impact(hit)) return;
        Vec3 v = this.m_20184_();
        this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);
        v = v.m_82490_(0.99D);
        if (!this.m_20068_()) v = v.m_82520_(0.0D, -0.03D, 0.0D);
        this.m_20256_(v);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        hit.m_82443_().m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        Level level = this.m_9236_();
        if (!level.f_46443_) {
            // Only one adult chicken is spawned here; in the game the chicken is a baby, and a
            // further 1 in 32 roll makes it four.
            if (this.f_19796_.m_188503_(8) == 0) {
                Chicken chick = EntityType.f_20555_.m_20615_(level);
                if (chick != null) {
                    chick.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), 0.0F);
                    level.m_7967_(chick);
                }
            }
            this.m_146870_();
        }
    }
}
