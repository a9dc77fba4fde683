// Stand-in for Minecraft's net.minecraft.world.BossEvent (host class; not the real game).
package net.minecraft.world;

public class BossEvent {
    public static class BossBarColor {
    }
    public static class BossBarOverlay {
    }
}
