/*
 * Draws two glowing eye quads on a thrall's head while ThrallClient reports it lifting or held.
 * Strength comes from ThrallClient.glow. face() locates the head's front face: it tries a part
 * named head in a hierarchical model, then a HeadedModel's head, then the first entry of a
 * reflected AgeableListModel head list, and falls back to a box sized from the entity. Each eye is
 * then emitted as core, halo and optional flare quads through quad().
 */
package net.evviria.herobrine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/// Glowing eyes for a lifted or held thrall, drawn over the eye band of
/// the rendered head.
public class ThrallEyesLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {
    private static final RenderType GLOW = RenderType.m_110502_();

    /**
     * Stays null if the lookup fails, which disables the AgeableListModel branch in face().
     */
    private static java.lang.reflect.Method headParts; // AgeableList head iteration
    static {
        try {
            headParts = net.minecraftforge.fml.util.ObfuscationReflectionHelper
                    .findMethod(net.minecraft.client.model.AgeableListModel.class, "m_5607_");
        } catch (Throwable ignored) {}
    }

    public ThrallEyesLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    private record Face(com.mojang.blaze3d.vertex.PoseStack.Pose pose,
                        float x0, float y0, float x1, float y1, float z) {}

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buf, int light, T e,
                        float limb, float limbAmount, float pt, float age, float yaw, float pitch) {
        ThrallClient.State s = ThrallClient.state(e);
        // Skips entities with no state, a state other than CAPTURE or BOUND (1 or 2), or m_20145_
        // true.
        if (s == null || (s.state != 1 && s.state != 2) || e.m_20145_()) return;
        // Glow strength; values above 1 add a flare.
        float g = ThrallClient.glow(s, pt);
        // Below 0.01 nothing would show; this covers the first 6 ticks of lifting.
        if (g <= 0.01f) return;
        Face f = face(ps, (M) m_117386_(), e);
        final float pulse = g;
        VertexConsumer vc = buf.m_6299_(GLOW);
        // Two small eye quads sized from the head's front face.
        float w = f.x1 - f.x0, h = f.y1 - f.y0;
        // For an 8-pixel head, w = 0.5 gives ew = 0.0625, and eh is capped at ew with a floor of
        // 0.04. The eyes sit 0.11 either side of centre.
        float ew = Math.max(w / 8f, 0.045f);           // eye proportions
        float eh = Math.max(Math.min(h / 8f, ew), 0.04f);
        float cy = f.y0 + h * 0.48f;                    // eye band, just above center
        float off = w * 0.22f;
        var m = f.pose.m_252922_();
        float z = f.z - 0.002f;                    // sits in front of the face quad
        // For a glow of 1.9: alpha 1 and flare 0.9, so the halo alpha is 0.28 + 0.27 = 0.55 and
        // the outer flare alpha is 0.225.
        float a = Mth.m_14036_(pulse, 0f, 1f);      // alpha capped at 1
        float flare = Math.max(0f, pulse - 1f);      // excess above 1
        // Runs for side -1 and side 1 only, one eye each.
        for (int side = -1; side <= 1; side += 2) {
            float cx = (f.x0 + f.x1) * 0.5f + side * off;
            // Core.
            quad(vc, m, cx, cy, z, ew * 0.5f, eh * 0.5f, 1f, 1f, 1f, a);
            // Halo.
            quad(vc, m, cx, cy, z - 0.001f, ew * 1.3f, eh * 1.3f, 0.85f, 0.95f, 1f, 0.28f * a + 0.30f * flare);
            if (flare > 0) {
                quad(vc, m, cx, cy, z - 0.002f, ew * 2.6f, eh * 2.6f, 0.8f, 0.92f, 1f, 0.25f * flare);
            }
        }
    }

    private static void quad(VertexConsumer vc, org.joml.Matrix4f m, float cx, float cy,
                             float z, float hw, float hh, float r, float g, float b, float a) {
        // Nearly transparent quads are skipped. Otherwise eight vertices are written: the
        // rectangle, then the same rectangle in reverse order.
        if (a <= 0.003f) return;
        vc.m_252986_(m, cx - hw, cy - hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx - hw, cy + hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx + hw, cy + hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx + hw, cy - hh, z).m_85950_(r, g, b, a).m_5752_();
        // Same quad with reversed winding so it shows from both sides.
        vc.m_252986_(m, cx + hw, cy - hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx + hw, cy + hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx - hw, cy + hh, z).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, cx - hw, cy - hh, z).m_85950_(r, g, b, a).m_5752_();
    }

    /// The first cube of the head part under the current pose, or an
    /// estimate from the entity's size when no head part is found.
    @SuppressWarnings("unchecked")
    private Face face(PoseStack ps, M model, T e) {
        // A one-slot array, so that the visitor lambdas can store their result.
        Face[] out = new Face[1];
        try {
            if (model instanceof HierarchicalModel<?> hm) {
                // First cube of any part named "head" under the root.
                hm.m_142109_().m_171309_(ps, (pose, path, index, cube) -> {
                    // index 0 takes only a part's first cube, and the null check keeps only the
                    // first matching part.
                    if (out[0] != null || index != 0) return;
                    // The text after the last '/' of the path, or the whole path if it has none.
                    String last = path.substring(path.lastIndexOf('/') + 1);
                    if (last.equals("head") || last.equals("Head")) out[0] = of(pose, cube);
                });
            } else if (model instanceof net.minecraft.client.model.HeadedModel hd) {
                first(ps, hd.m_5585_(), out);
            } else if (model instanceof net.minecraft.client.model.AgeableListModel<?> am && headParts != null) {
                // Only the first element of the reflected iterable is used.
                for (var head : (Iterable<ModelPart>) headParts.invoke(am)) {
                    first(ps, head, out); // first head part = head
                    break;
                }
            }
        } catch (Throwable ignored) {}
        // Also reached when a lookup throws, since errors above are swallowed. With width 0.6, w =
        // 0.3, giving x of ±0.24, a band of ±0.12 around y, and z of -0.31.
        if (out[0] == null) {
            float w = e.m_20205_() * 0.5f;
            float y = 1.501f - e.m_20192_() / Math.max(0.01f, e.m_6134_());
            out[0] = new Face(ps.m_85850_(), -w * 0.8f, y - w * 0.4f, w * 0.8f, y + w * 0.4f, -w - 0.01f);
        }
        return out[0];
    }

    private static void first(PoseStack ps, ModelPart part, Face[] out) {
        part.m_171309_(ps, (pose, path, index, cube) -> {
            if (out[0] != null) return;
            // An empty path means the part's own cubes, not its children's.
            if (path.isEmpty() && index == 0) out[0] = of(pose, cube);
        });
    }

    private static Face of(com.mojang.blaze3d.vertex.PoseStack.Pose pose, ModelPart.Cube c) {
        // Cube bounds are scaled by 1/16 into the units of the pose.
        return new Face(pose, c.f_104335_ / 16f, c.f_104336_ / 16f,
                c.f_104338_ / 16f, c.f_104339_ / 16f, c.f_104337_ / 16f);
    }
}
