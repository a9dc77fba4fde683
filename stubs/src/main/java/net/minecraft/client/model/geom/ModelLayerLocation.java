// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation (host class; not the real game).
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
