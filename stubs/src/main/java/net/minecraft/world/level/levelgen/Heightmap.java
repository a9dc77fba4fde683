// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (host class; not the real game).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public static class Types {
    }
}
