// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack (host class; not the real game).
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {
    }
}
