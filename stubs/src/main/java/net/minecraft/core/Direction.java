// Stand-in for Minecraft's net.minecraft.core.Direction (host class; not the real game).
package net.minecraft.core;

public class Direction {
    public static class Axis {
    }
    public static class Plane {
    }
}
