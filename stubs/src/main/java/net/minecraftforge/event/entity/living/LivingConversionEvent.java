// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingConversionEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingConversionEvent {
    public static class Pre {
    }
}
