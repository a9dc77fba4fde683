// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingUseTotemEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingUseTotemEvent {
}
