// Stand-in for Minecraft's net.minecraft.world.entity.PathfinderMob (host class; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** Whether the mob has somewhere to walk (navigation still running). */
    public boolean m_21691_() {
        return !this.m_21573_().m_26571_();
    }
}
