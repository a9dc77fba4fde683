// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (host class; not the real game).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
