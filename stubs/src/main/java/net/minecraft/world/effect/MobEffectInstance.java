// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (host class; not the real game).
package net.minecraft.world.effect;

public class MobEffectInstance {
}
