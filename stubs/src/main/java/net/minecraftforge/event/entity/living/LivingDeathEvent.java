// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDeathEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent {
}
