// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (host class; not the real game).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    WATER_AMBIENT,
    MISC
}
