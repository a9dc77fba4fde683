// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.TemptGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

/** Known to the mod only by kind (it removes or looks for these goals); no behaviour is modelled. */
public abstract class TemptGoal extends Goal {
}
