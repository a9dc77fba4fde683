// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (host class; not the real game).
package net.minecraft.world.level;

public class ClipContext {
    public static class Block {
    }
    public static class Fluid {
    }
}
