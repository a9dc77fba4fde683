// Stand-in for Minecraft's net.minecraft.world.entity.Mob (host class; not the real game).
package net.minecraft.world.entity;

public class Mob {
}
