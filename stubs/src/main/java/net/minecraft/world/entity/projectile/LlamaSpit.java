// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LlamaSpit (host class; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Llama spit: a short arc that stings for 1 and is gone on any hit. */
public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }

    /** Leaves from just in front of the llama's mouth. */
    public LlamaSpit(Level level, Llama llama) {
        this(EntityType.f_20467_, level);
        this.m_5602_(llama);
        double yaw = Math.toRadians(llama.f_20883_);
        this.m_6034_(llama.m_20185_() - (llama.m_20205_() + 1.0F) * 0.5D * Math.sin(yaw),
                llama.m_20188_() - 0.1D,
                llama.m_20189_() + (llama.m_20205_() + 1.0F) * 0.5D * Math.cos(yaw));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && this.impact(hit)) return;
        // The game also removes spit inside a non-air block or in water; here it ends only on a
        // hit.
        Vec3 v = this.m_20184_();
        this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);
        v = v.m_82490_(0.99D);
        if (!this.m_20068_()) v = v.m_82520_(0.0D, -0.06D, 0.0D);
        this.m_20256_(v);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity owner = this.m_19749_();
        if (owner instanceof LivingEntity living) {
            hit.m_82443_().m_6469_(this.m_269291_().m_269299_(this, living), 1.0F);
        }
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        this.m_146870_();
    }
}
