// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (host class; not the real game).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
