// Stand-in for Minecraft's net.minecraft.client.model.geom.PartPose (host class; not the real game).
package net.minecraft.client.model.geom;

public class PartPose {
}
