// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class RenderLayerParent<T,U> {
}
