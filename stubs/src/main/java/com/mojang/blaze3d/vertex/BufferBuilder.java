// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder (host class; not the real game).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects vertices. Nothing is uploaded anywhere: each finished vertex is kept as
 * {x, y, z, r, g, b, a} (colour 0..255) so a run can see what would be drawn.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();
    private final float[] current = new float[7];

    public BufferBuilder(int capacity) { }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        current[0] = (float) x; current[1] = (float) y; current[2] = (float) z;
        current[3] = current[4] = current[5] = current[6] = 255;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        current[3] = r; current[4] = g; current[5] = b; current[6] = a;
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override public VertexConsumer m_7122_(int u, int v) { return this; }

    @Override public VertexConsumer m_7120_(int u, int v) { return this; }

    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override
    public void m_5752_() {
        vertices.add(current.clone());
    }

    /** Vertices collected since the last clear. */
    public List<float[]> vertices() { return vertices; }

    public void clear() { vertices.clear(); }
}
