// Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacements (host class; not the real game).
package net.minecraft.world.entity;

public class SpawnPlacements {
    public static class Type {
    }
}
