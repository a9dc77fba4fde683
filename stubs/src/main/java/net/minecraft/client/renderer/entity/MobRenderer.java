// Stand-in for Minecraft's net.minecraft.client.renderer.entity.MobRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class MobRenderer<T,U> {
}
