// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal {
}
