// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (host class; not the real game).
package net.minecraft.client.renderer;

public class MultiBufferSource {
    public static class BufferSource {
    }
}
