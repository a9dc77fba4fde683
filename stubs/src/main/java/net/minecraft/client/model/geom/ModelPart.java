// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (host class; not the real game).
package net.minecraft.client.model.geom;

public class ModelPart {
    public static class Cube {
    }
}
