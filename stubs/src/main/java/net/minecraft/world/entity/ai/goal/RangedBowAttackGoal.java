// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RangedBowAttackGoal (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Known to the mod only by kind (it looks for attack goals); no behaviour is modelled. */
public abstract class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
}
