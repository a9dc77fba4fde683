// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (host class; not the real game).
package net.minecraft.world.damagesource;

public class DamageTypes {
}
