// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer<T,U> {
}
