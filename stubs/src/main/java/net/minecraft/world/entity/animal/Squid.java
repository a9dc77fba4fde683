// Stand-in for Minecraft's net.minecraft.world.entity.animal.Squid (host class; not the real game).
package net.minecraft.world.entity.animal;

public class Squid {
}
