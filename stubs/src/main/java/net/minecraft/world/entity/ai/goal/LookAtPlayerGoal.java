// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Now and then looks at the nearest entity of a kind (players by default) for 2-4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    @Nullable
    protected Entity f_25513_;
    protected final float f_25514_;   // lookDistance
    private int lookTime;
    protected final float f_25516_;   // probability
    protected final Class<? extends LivingEntity> f_25517_;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this(mob, type, distance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.f_25512_ = mob;
        this.f_25517_ = type;
        this.f_25514_ = distance;
        this.f_25516_ = probability;
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25512_.m_217043_().m_188501_() >= this.f_25516_) return false;
        // The game searches even when the mob has a target and overwrites it with the result; here
        // the target is kept and no search is made.
        if (this.f_25512_.m_5448_() != null) this.f_25513_ = this.f_25512_.m_5448_();
        else this.f_25513_ = this.nearest();
        return this.f_25513_ != null;
    }

    @Nullable
    private Entity nearest() {
        // The game's search also needs line of sight and skips players riding with the mob; this
        // one checks only distance, plus spectator and alive state for players.
        Entity best = null;
        double bestD = this.f_25514_ * this.f_25514_;
        if (Player.class.isAssignableFrom(this.f_25517_)) {
            for (Player p : this.f_25512_.m_9236_().m_6907_()) {
                if (!this.f_25517_.isInstance(p) || p.m_5833_() || !p.m_6084_()) continue;
                double d = this.f_25512_.m_20280_(p);
                if (d <= bestD) {
                    bestD = d;
                    best = p;
                }
            }
        } else {
            double r = this.f_25514_;
            for (LivingEntity e : this.f_25512_.m_9236_().m_6443_(this.f_25517_, this.f_25512_.m_20191_().m_82377_(r, 3.0D, r), e -> e != this.f_25512_)) {
                double d = this.f_25512_.m_20280_(e);
                if (d <= bestD) {
                    bestD = d;
                    best = e;
                }
            }
        }
        return best;
    }

    @Override
    public boolean m_8045_() {
        if (this.f_25513_ == null || !this.f_25513_.m_6084_()) return false;
        if (this.f_25512_.m_20280_(this.f_25513_) > this.f_25514_ * this.f_25514_) return false;
        return this.lookTime > 0;
    }

    @Override
    public void m_8056_() {
        this.lookTime = this.m_183277_(40 + this.f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        this.f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (this.f_25513_ != null && this.f_25513_.m_6084_()) {
            this.f_25512_.m_21563_().m_24946_(this.f_25513_.m_20185_(), this.f_25513_.m_20188_(), this.f_25513_.m_20189_());
            this.lookTime--;
        }
    }
}
