// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (host class; not the real game).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Buffers that are "drawn" when their batch ends. Nothing reaches a screen; each ended batch
     * is noted in {@link #DRAWN} as "type: N vertices".
     */
    class BufferSource implements MultiBufferSource {
        /** Every batch drawn so far, in order. */
        public static final List<String> DRAWN = new ArrayList<>();
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        public BufferSource() { }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(256));
        }

        public void m_109911_() {
            for (RenderType type : List.copyOf(building.keySet())) m_109912_(type);
        }

        public void m_109912_(RenderType type) {
            BufferBuilder buffer = building.remove(type);
            if (buffer != null && !buffer.vertices().isEmpty())
                DRAWN.add(type + ": " + buffer.vertices().size() + " vertices");
        }
    }
}
