// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Random strolling that won't pick a spot standing in a fluid. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    @Override
    protected Vec3 m_7037_() {
        for (int i = 0; i < 10; i++) {
            Vec3 at = super.m_7037_();
            if (this.f_25725_.m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274446_(at)).m_60819_().m_76178_()) return at;
        }
        return null;
    }
}
