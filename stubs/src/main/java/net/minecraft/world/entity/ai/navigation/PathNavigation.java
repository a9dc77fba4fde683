// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (host class; not the real game).
package net.minecraft.world.entity.ai.navigation;

import org.jetbrains.annotations.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Walks a mob in a straight line toward a point or an entity (no path search): turns it toward the
 * goal, sets its forward speed from the movement-speed attribute, and jumps when blocked.
 */
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private boolean active;
    private double tx, ty, tz;
    @Nullable
    private Entity targetEntity;
    protected double f_26497_;   // speedModifier
    private int stuckTicks;
    private double lastDistSqr = Double.MAX_VALUE;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /**
     * Both move calls always return true here; Minecraft's return false when no path to the point
     * or entity can be built, so callers that test the result never see a failure in this stub.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.setGoal(x, y, z, speed);
        return true;
    }

    public boolean m_5624_(Entity e, double speed) {
        this.targetEntity = e;
        this.setGoal(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed);
        return true;
    }

    private void setGoal(double x, double y, double z, double speed) {
        this.tx = x;
        this.ty = y;
        this.tz = z;
        this.f_26497_ = speed;
        this.active = true;
        this.stuckTicks = 0;
        this.lastDistSqr = Double.MAX_VALUE;
    }

    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    public boolean m_26571_() {
        return !this.active;
    }

    public boolean m_26572_() {
        return this.active;
    }

    public void m_26573_() {
        if (this.active) {
            this.active = false;
            this.targetEntity = null;
            this.f_26494_.m_21564_(0.0F);
        }
    }

    /** The point being walked to, or null when idle. */
    @Nullable
    public net.minecraft.core.BlockPos m_26567_() {
        return this.active ? net.minecraft.core.BlockPos.m_274561_(this.tx, this.ty, this.tz) : null;
    }

    public void m_7638_() {
        if (!this.active) return;
        if (this.targetEntity != null) {
            if (!this.targetEntity.m_6084_() || this.targetEntity.m_9236_() != this.f_26494_.m_9236_()) {
                this.m_26573_();
                return;
            }
            this.tx = this.targetEntity.m_20185_();
            this.ty = this.targetEntity.m_20186_();
            this.tz = this.targetEntity.m_20189_();
        }
        double dx = this.tx - this.f_26494_.m_20185_();
        double dz = this.tz - this.f_26494_.m_20189_();
        double d2 = dx * dx + dz * dz;
        double reach = this.targetEntity != null ? (this.f_26494_.m_20205_() + this.targetEntity.m_20205_()) / 2.0D + 0.25D : 0.5D;
        if (d2 < reach * reach) {
            this.m_26573_();
            return;
        }
        if (d2 > this.lastDistSqr - 1.0E-3D) {
            if (++this.stuckTicks > 100) {
                this.m_26573_();
                return;
            }
        } else {
            this.stuckTicks = 0;
        }
        this.lastDistSqr = d2;
        float want = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
        float yRot = this.f_26494_.m_146908_();
        this.f_26494_.m_146922_(yRot + Mth.m_14036_(Mth.m_14177_(want - yRot), -90.0F, 90.0F));
        this.f_26494_.m_7910_((float) (this.f_26497_ * this.f_26494_.m_21133_(Attributes.f_22279_)));
        if (this.f_26494_.f_19862_ && this.f_26494_.m_20096_()) {
            this.f_26494_.m_21569_().m_24901_();
        }
    }
}
