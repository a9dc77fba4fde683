// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingEntityUseItemEvent (host class; not the real game).
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent {
    public static class Finish {
    }
}
