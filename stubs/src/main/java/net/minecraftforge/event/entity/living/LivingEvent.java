// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingEvent {
    public static class LivingTickEvent {
    }
}
