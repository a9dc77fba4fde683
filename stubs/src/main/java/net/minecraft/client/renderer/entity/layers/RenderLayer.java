// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.RenderLayer (host class; not the real game).
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T,U> {
}
