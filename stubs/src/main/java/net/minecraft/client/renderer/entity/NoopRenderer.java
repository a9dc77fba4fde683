// Stand-in for Minecraft's net.minecraft.client.renderer.entity.NoopRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}
