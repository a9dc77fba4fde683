// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (host class; not the real game).
package net.minecraft.world.effect;

public class MobEffects {
}
