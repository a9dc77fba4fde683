// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (host class; not the real game).
package net.minecraft.world.entity;

public class EntityType<T> {
    public static class Builder {
    }
}
