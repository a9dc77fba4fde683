// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder (host class; not the real game).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}
