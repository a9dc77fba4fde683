// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.AvoidEntityGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;

/** Known to the mod only by kind (it removes these goals); no behaviour is modelled. */
public abstract class AvoidEntityGoal<T extends LivingEntity> extends Goal {
}
