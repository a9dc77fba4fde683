// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (host class; not the real game).
package net.minecraft.client.renderer;

public class RenderType {
}
