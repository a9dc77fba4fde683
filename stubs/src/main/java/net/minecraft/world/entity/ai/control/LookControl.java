// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (host class; not the real game).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns a mob's head (and pitch) toward a point a little each tick. */
public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;   // yMaxRotSpeed
    protected float f_24939_;   // xMaxRotAngle
    protected int f_186068_;    // lookAtCooldown
    protected double f_24941_, f_24942_, f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24964_(Vec3 at) {
        this.m_24946_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    public void m_148051_(Entity e) {
        this.m_24960_(e, this.f_24937_.getHeadRotSpeed(), this.f_24937_.getMaxHeadXRot());
    }

    public void m_24960_(Entity e, float yMax, float xMax) {
        double y = e instanceof LivingEntity ? e.m_20188_() : (e.m_20191_().f_82289_ + e.m_20191_().f_82292_) / 2.0D;
        this.m_24950_(e.m_20185_(), y, e.m_20189_(), yMax, xMax);
    }

    public void m_24946_(double x, double y, double z) {
        this.m_24950_(x, y, z, this.f_24937_.getHeadRotSpeed(), this.f_24937_.getMaxHeadXRot());
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMax;
        this.f_24939_ = xMax;
        this.f_186068_ = 2;
    }

    public boolean m_186069_() {
        return this.f_186068_ > 0;
    }

    /**
     * Unlike the game's tick, this one does not reset the pitch to zero first, and never clamps
     * the head yaw toward the body while the mob is navigating.
     */
    public void m_8128_() {
        if (this.f_186068_ > 0) {
            this.f_186068_--;
            double dx = this.f_24941_ - this.f_24937_.m_20185_();
            double dy = this.f_24942_ - this.f_24937_.m_20188_();
            double dz = this.f_24943_ - this.f_24937_.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5D || Math.abs(h) > 1.0E-5D) {
                float wantY = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
                float wantX = (float) (-(Mth.m_14136_(dy, h) * (180F / (float) Math.PI)));
                this.f_24937_.f_20885_ = rotateTowards(this.f_24937_.f_20885_, wantY, this.f_24938_);
                this.f_24937_.m_146926_(rotateTowards(this.f_24937_.m_146909_(), wantX, this.f_24939_));
            }
        } else {
            this.f_24937_.f_20885_ = rotateTowards(this.f_24937_.f_20885_, this.f_24937_.f_20883_, 10.0F);
        }
    }

    protected static float rotateTowards(float from, float to, float max) {
        float d = Mth.m_14177_(to - from);
        return from + Mth.m_14036_(d, -max, max);
    }

    public double m_24969_() { return this.f_24941_; }
    public double m_24970_() { return this.f_24942_; }
    public double m_24971_() { return this.f_24943_; }
}
