// Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel (host class; not the real game).
package net.minecraft.client.model;

public class HierarchicalModel<T> {
}
