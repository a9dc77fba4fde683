// Stand-in for Minecraft's net.minecraft.client.model.EntityModel (host class; not the real game).
package net.minecraft.client.model;

public class EntityModel<T> {
}
