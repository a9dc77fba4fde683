// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (host class; not the real game).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A baked model part: a pose, its boxes and its named children. */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void m_233560_(PartPose pose) { this.initialPose = pose; }

    /** Back to the pose it was baked with, scale 1. */
    public void m_233569_() { m_171322_(initialPose); }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }

    public boolean m_233562_(String name) { return children.containsKey(name); }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    /** This part and every part below it, depth first. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Moves the stack into this part's space: offset in pixels, rotation Z·Y·X, then scale. */
    public void m_104299_(PoseStack stack) {
        stack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            stack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1)
            stack.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    /** Emits this part's boxes (and its children's) as quads, if visible. */
    public void m_104306_(PoseStack stack, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        stack.m_85836_();
        m_104299_(stack);
        PoseStack.Pose pose = stack.m_85850_();
        for (Cube cube : cubes) cube.m_171332_(pose, consumer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(stack, consumer, light, overlay, r, g, b, a);
        stack.m_85849_();
    }

    /** Walks the tree with the pose of each part; paths are "" for this part, "/a/b" below. */
    public void m_171309_(PoseStack stack, Visitor visitor) {
        visit(stack, visitor, "");
    }

    private void visit(PoseStack stack, Visitor visitor, String path) {
        if (cubes.isEmpty() && children.isEmpty()) return;
        stack.m_85836_();
        m_104299_(stack);
        PoseStack.Pose pose = stack.m_85850_();
        for (int i = 0; i < cubes.size(); i++) visitor.m_171341_(pose, path, i, cubes.get(i));
        String prefix = path + "/";
        children.forEach((name, child) -> child.visit(stack, visitor, prefix + name));
        stack.m_85849_();
    }

    @FunctionalInterface
    public interface Visitor {
        void m_171341_(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /** An axis-aligned box in model pixels. */
    public static class Cube {
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;
        private final float u0, v0;
        private final float[] corners;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, float texW, float texH) {
            this.f_104335_ = x;
            this.f_104336_ = y;
            this.f_104337_ = z;
            this.f_104338_ = x + w;
            this.f_104339_ = y + h;
            this.f_104340_ = z + d;
            this.corners = new float[] { x - growX, y - growY, z - growZ, x + w + growX, y + h + growY, z + d + growZ };
            this.u0 = texU / texW;
            this.v0 = texV / texH;
        }

        /** Six faces, four vertices each, placed by the pose. */
        public void m_171332_(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                              float r, float g, float b, float a) {
            Matrix4f m = pose.m_252922_();
            Matrix3f n = pose.m_252943_();
            float x0 = corners[0] / 16F, y0 = corners[1] / 16F, z0 = corners[2] / 16F;
            float x1 = corners[3] / 16F, y1 = corners[4] / 16F, z1 = corners[5] / 16F;
            float[][] faces = {
                {0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1},
                {0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0},
                {0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0},
                {0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
                {-1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0},
                {1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1}
            };
            for (float[] f : faces) {
                Vector3f normal = n.transform(new Vector3f(f[0], f[1], f[2]));
                for (int i = 0; i < 4; i++) {
                    Vector3f p = m.transformPosition(new Vector3f(f[3 + i * 3], f[4 + i * 3], f[5 + i * 3]));
                    // Every vertex gets the same u0 and v0, so each face samples one texture
                    // point, unlike Minecraft, whose cubes give each face's corners their own UVs
                    // from the box's unfolded texture layout.
                    consumer.m_5954_(p.x, p.y, p.z, r, g, b, a, u0, v0, overlay, light,
                        normal.x, normal.y, normal.z);
                }
            }
        }
    }
}
