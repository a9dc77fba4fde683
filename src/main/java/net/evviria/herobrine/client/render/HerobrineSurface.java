package net.evviria.herobrine.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import net.minecraft.client.renderer.texture.OverlayTexture;

/** Flat glowing quads laid on a model surface. */
public final class HerobrineSurface {
    private HerobrineSurface() {}

    /**
     * One quad facing -Z, centred at (x, y, z) in model pixels of the current pose, w by h pixels.
     * Colour is the tint scaled by alpha, since the eye buffers blend additively. Full-bright.
     */
    public static void eyeQuad(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z,
                               float w, float h, float alpha, float[] tint) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        float x0 = (x - w / 2) / 16F, x1 = (x + w / 2) / 16F;
        float y0 = (y - h / 2) / 16F, y1 = (y + h / 2) / 16F;
        float zz = z / 16F;
        float r = tint[0] * alpha, g = tint[1] * alpha, b = tint[2] * alpha;
        vertex(consumer, m, n, x0, y0, zz, r, g, b, alpha, 0, 0);
        vertex(consumer, m, n, x0, y1, zz, r, g, b, alpha, 0, 1);
        vertex(consumer, m, n, x1, y1, zz, r, g, b, alpha, 1, 1);
        vertex(consumer, m, n, x1, y0, zz, r, g, b, alpha, 1, 0);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f m, Matrix3f n, float x, float y, float z,
                               float r, float g, float b, float a, float u, float v) {
        consumer.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(n, 0, 0, -1).m_5752_();
    }
}
