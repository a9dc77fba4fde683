// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDropsEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent {
}
