// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType (host class; not the real game).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    MOB_SUMMONED,
    EVENT,
    CONVERSION,
    SPAWN_EGG,
    COMMAND
}
