// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (host class; not the real game).
package net.minecraft.client.renderer.entity;

public class EntityRendererProvider {
    public static class Context {
    }
}
