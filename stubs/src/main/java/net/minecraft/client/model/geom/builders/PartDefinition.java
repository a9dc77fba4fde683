// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition (host class; not the real game).
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
