// Stand-in for Minecraft's net.minecraft.world.entity.MoverType (host class; not the real game).
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
