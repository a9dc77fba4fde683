// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class EntityRenderer {
}
