// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition (host class; not the real game).
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
