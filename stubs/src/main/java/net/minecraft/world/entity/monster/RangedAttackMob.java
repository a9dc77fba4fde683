// Stand-in for Minecraft's net.minecraft.world.entity.monster.RangedAttackMob (host class; not the real game).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

/** A mob that attacks from range; its ranged goal calls this with the draw power. */
public interface RangedAttackMob {
    void m_6504_(LivingEntity target, float power);
}
