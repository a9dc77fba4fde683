// Stand-in for Forge's net.minecraftforge.fml.common.Mod (host class; not the real game).
package net.minecraftforge.fml.common;

public class Mod {
    public static class EventBusSubscriber {
    }
}
