// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer (host class; not the real game).
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
