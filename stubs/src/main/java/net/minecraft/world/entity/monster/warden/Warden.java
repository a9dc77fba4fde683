// Stand-in for Minecraft's net.minecraft.world.entity.monster.warden.Warden (host class; not the real game).
package net.minecraft.world.entity.monster.warden;

public class Warden {
}
