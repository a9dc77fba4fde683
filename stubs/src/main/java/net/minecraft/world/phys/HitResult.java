// Stand-in for Minecraft's net.minecraft.world.phys.HitResult (host class; not the real game).
package net.minecraft.world.phys;

public class HitResult {
    public static class Type {
    }
}
