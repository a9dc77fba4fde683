/*
 * Renders the five Hollow variants, choosing model layer, texture and glow map by the entity's
 * kind clamped to 0–4. The nested Model bakes every variant's part tree up front; in its animation
 * setup it asks HollowPose for per-bone offsets plus four root values (pitch, vertical offset,
 * scale, twitch) and keeps them in fields. The renderer's rotation and scale hooks and its ghost
 * pass read those fields. The Glow layer reuses the same posed model for an emissive vein pass,
 * then walks into head space to draw two eyes of three stacked quads each.
 */
package net.evviria.herobrine.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.model.HollowModels;
import net.evviria.herobrine.entity.hollow.HollowEntity;
import net.evviria.herobrine.entity.hollow.HollowPose;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class HollowRenderer extends MobRenderer<HollowEntity, HollowRenderer.Model> {

    /**
     * One layer per kind, in HollowModels.KINDS order, so a kind index selects the matching layer,
     * texture and glow map.
     */
    public static final ModelLayerLocation[] LAYERS = new ModelLayerLocation[5];

    static {
        for (int i = 0; i < LAYERS.length; i++) {
            LAYERS[i] = new ModelLayerLocation(HerobrineMod.id("hollow_" + HollowModels.KINDS[i]), "main");
        }
    }

    private static final ResourceLocation[] TEX = new ResourceLocation[5];
    /**
     * Per-kind emissive glow textures; CORE and HALO below are shared by every kind's eyes.
     */
    private static final RenderType[] GLOW_MAP = new RenderType[5];

    static {
        for (int i = 0; i < TEX.length; i++) {
            TEX[i] = HerobrineMod.id("textures/entity/hollow/" + HollowModels.KINDS[i] + ".png");
            GLOW_MAP[i] = RenderType.m_110488_(
                HerobrineMod.id("textures/entity/hollow/" + HollowModels.KINDS[i] + "_glow.png"));
        }
    }

    private static final RenderType CORE = RenderType.m_110488_(
        HerobrineMod.id("textures/entity/herobrine_white.png"));
    private static final RenderType HALO = RenderType.m_110488_(
        HerobrineMod.id("textures/entity/herobrine_glow.png"));

    /** per-kind eye quad (width, height, bloom scale) */
    private static final float[][] EYE = {
        { 2.0F, 1.0F, 1.0F },
        { 2.0F, 1.0F, 0.9F },
        { 2.0F, 1.0F, 1.0F },
        { 1.0F, 1.0F, 1.3F },
        { 1.0F, 1.0F, 0.9F }
    };

    /**
     * The Glow layer is added here, so every Hollow draws its veins and eyes after the base model.
     */
    public HollowRenderer(EntityRendererProvider.Context context) {
        super(context, new Model(context), 0.45F);
        this.m_115326_(new Glow(this));
    }

    @Override
    public ResourceLocation m_5478_(HollowEntity entity) {
        return TEX[kindOf(entity)];
    }

    /**
     * Clamps so an out-of-range kind still indexes the five-slot arrays: 7 becomes 4 and -1
     * becomes 0.
     */
    static int kindOf(HollowEntity entity) {
        return Mth.m_14045_(entity.kind(), 0, 4);
    }

    @Override
    public void m_7392_(HollowEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The normal pass runs first, so the model already holds this entity's pose and twitch
        // value when the ghost copy is drawn.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        Model model = m_7200_();
        // Above 0.5 twitch, a faint second copy is drawn with the entity's transform rebuilt by
        // hand, since the base pass has already popped its own.
        if (model.twitch > 0.5F) {
            poseStack.m_85836_();
            float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
            // Sideways jitter whose sign flips every three ticks ((tick/3)&1: ticks 0–2 positive,
            // 3–5 negative); at twitch 1.0 the offset is (1.0-0.5)*0.9 = 0.45 blocks.
            poseStack.m_252880_((model.twitch - 0.5F) * ((entity.f_19797_ / 3 & 1) == 0 ? 0.9F : -0.9F),
                0, 0);
            // root offset and pitch computed by the pose solver, as on the main body
            poseStack.m_252880_(0, -model.rootY / 16F, 0);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-model.rootPitch));
            // Same flip, scale and -1.501 lift the base pass applies, so the ghost lines up with
            // the real body apart from the jitter; colour 0.6/0.6/0.8 at alpha 0.35 keeps it
            // faint.
            poseStack.m_85841_(-1, -1, 1);
            poseStack.m_85841_(0.9375F * model.scale, 0.9375F * model.scale, 0.9375F * model.scale);
            poseStack.m_252880_(0, -1.501F, 0);
            model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110473_(TEX[model.kind])), packedLight,
                OverlayTexture.f_118083_, 0.6F, 0.6F, 0.8F, 0.35F);
            poseStack.m_85849_();
        }
    }

    @Override
    protected void m_7546_(HollowEntity entity, PoseStack poseStack, float partialTick) {
        // Reads the scale the pose solver left on the shared model; 0.9375 is the base shrink
        // applied to every kind.
        float scale = m_7200_().scale;
        poseStack.m_85841_(0.9375F * scale, 0.9375F * scale, 0.9375F * scale);
    }

    @Override
    protected void m_7523_(HollowEntity entity, PoseStack poseStack, float ageInTicks,
                           float rotationYaw, float partialTick) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
        Model model = m_7200_();
        // root offset and pitch computed by the pose solver
        poseStack.m_252880_(0, -model.rootY / 16F, 0);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-model.rootPitch));
    }

    @Override
    protected float m_6441_(HollowEntity entity) {
        // A zero flip angle keeps the body from toppling sideways while dying.
        return 0.0F;
    }

    /**
     * One instance is shared by all Hollows, so kind and the root fields describe whichever entity
     * was set up last.
     */
    public static final class Model extends EntityModel<HollowEntity> {

        final ModelPart[] roots = new ModelPart[5];
        final ModelPart[][] bones = new ModelPart[5][];
        final ModelPart[][] heads = new ModelPart[5][];
        final float[][][] rest = new float[5][][];
        /**
         * Pose solver output: six floats per bone (rotation x, y, z, then position x, y, z), room
         * for fifteen bones.
         */
        private final float[] pose = new float[90];
        private final float[] out = new float[4];
        int kind;
        /**
         * Root values copied from the solver's four-float output; the renderer hooks and the Glow
         * layer read them.
         */
        float rootPitch, rootY, scale = 1, twitch;

        Model(EntityRendererProvider.Context ctx) {
            for (int i = 0; i < 5; i++) {
                this.roots[i] = ctx.m_174023_(LAYERS[i]);
                this.bones[i] = HollowModels.bones(i, roots[i]);
                this.heads[i] = HollowModels.headChain(i, roots[i]);
                // Rest transforms are copied once so each frame adds pose offsets to fixed values;
                // adding to the live parts would pile up offsets frame after frame.
                this.rest[i] = new float[this.bones[i].length][];
                for (int j = 0; j < this.bones[i].length; j++) {
                    ModelPart p = this.bones[i][j];
                    this.rest[i][j] = new float[] { p.f_104200_, p.f_104201_, p.f_104202_,
                                                    p.f_104203_, p.f_104204_, p.f_104205_ };
                }
            }
        }

        @Override
        public void m_6973_(HollowEntity entity, float walk, float walkAmount,
                            float age, float headYaw, float headPitch) {
            this.kind = kindOf(entity);
            // ageInTicks is tickCount plus partial tick, so this difference is the partial tick
            // used to interpolate the animation pairs.
            float pt = age - entity.f_19797_;
            // For kind 1, 11 ticks after lastShot gives 11/22 = 0.5, reaching 1 after 22 ticks;
            // other kinds use the model's attack time.
            float attack = kind == 1   // kind 1: attack eases in from the last shot
                ? Mth.m_14036_((age - entity.lastShot) / 22.0F, 0, 1) : f_102608_;
            float swell = Mth.m_14179_(pt, entity.swellAnimO, entity.swellAnim);
            float settle = Mth.m_14179_(pt, entity.frozenAnimO, entity.frozenAnim);
            float rise = Mth.m_14179_(pt, entity.riseAnimO, entity.riseAnim);
            float aim = Mth.m_14179_(pt, entity.aimAnimO, entity.aimAnim);

            HollowPose.pose((byte) kind, walk, walkAmount, age, attack, swell, settle,
                headYaw * (float) (Math.PI / 180), headPitch * (float) (Math.PI / 180),
                aim, entity.seed, rise, pose, out);

            ModelPart[] bo = bones[kind];
            float[][] re = rest[kind];
            for (int i = 0; i < bo.length; i++) {
                ModelPart p = bo[i];
                float[] r = re[i];
                int b = i * 6;
                p.f_104203_ = r[3] + pose[b];
                p.f_104204_ = r[4] + pose[b + 1];
                p.f_104205_ = r[5] + pose[b + 2];
                p.f_104200_ = r[0] + pose[b + 3];
                p.f_104201_ = r[1] + pose[b + 4];
                p.f_104202_ = r[2] + pose[b + 5];
            }
            if (kind == 1) {
                // Kind 1's fifteenth bone shows only while aiming past 0.2 and, with the 22-tick
                // ease, from about 3.5 ticks after a shot (0.16*22 = 3.52).
                bo[14].f_104207_ =
                    Mth.m_14179_(pt, entity.aimAnimO, entity.aimAnim) > 0.2F && attack > 0.16F;
            }
            this.rootPitch = out[0];
            this.rootY = out[1];
            this.scale = out[2];
            this.twitch = out[3];
        }

        @Override
        public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight,
                            int packedOverlay, float r, float g, float b, float a) {
            // Only the current kind's root is drawn; the other four trees stay idle.
            roots[kind].m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }

        /** transform down to the head space for the eye quads */
        void toHead(PoseStack poseStack) {
            // Applies the root and then each head-chain part's transform in chain order, so eye
            // anchors land in head-local space; it relies on setup having posed the chain for this
            // entity.
            roots[kind].m_104299_(poseStack);
            for (ModelPart h : heads[kind]) h.m_104299_(poseStack);
        }
    }

    /**
     * Full-bright glow map plus emissive eye quads.
     */
    static final class Glow extends RenderLayer<HollowEntity, Model> {

        Glow(RenderLayerParent<HollowEntity, Model> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            HollowEntity entity, float walk, float walkAmount, float pt,
                            float age, float headYaw, float headPitch) {
            Model model = m_117386_();
            int k = model.kind;
            float swell = Mth.m_14179_(pt, entity.swellAnimO, entity.swellAnim);
            float settle = Mth.m_14179_(pt, entity.frozenAnimO, entity.frozenAnim);
            // Heat is the strongest of doubled attack time, swell and 0.6 of settle, and drives
            // vein brightness, eye core and halo size.
            float hot = Math.max(Math.max(model.f_102608_ * 2.0F, swell), settle * 0.6F);
            float rise = Mth.m_14179_(pt, entity.riseAnimO, entity.riseAnim);

            float vein = 0.55F + 0.25F * (float) Math.sin(age * 0.12F + entity.seed * 3F) + hot * 0.5F;
            // Rise scales veins from a quarter to full; with sin 0, no heat and rise 0, vein is
            // 0.55*0.25 = 0.1375.
            vein *= 0.25F + 0.75F * rise;
            vein = Mth.m_14036_(vein, 0, 1);
            if (k == 4) {
                // kind 4 veins follow the swell
                vein *= 0.6F + swell * 0.8F;
            }
            vein = Mth.m_14036_(vein, 0, 1);
            // Below 0.02 the glow pass is skipped; vein is passed as the RGB colour, dimming the
            // glow texture rather than its alpha.
            if (vein > 0.02F) {
                model.m_7695_(poseStack, buffer.m_6299_(GLOW_MAP[k]), 15728880,
                    OverlayTexture.f_118083_, vein, vein, vein, 1.0F);
            }

            float eyePulse = 0.85F + 0.15F * (float) Math.sin(age * 0.21F + entity.seed);
            float core = Math.min(1.0F, eyePulse + hot * 0.3F);
            float bloom = Mth.m_14036_(0.45F + hot * 0.55F, 0, 1);
            // Kind 4 swollen past 0.3 shifts eyes toward red: at swell 1 the tint is (1, 0.55,
            // 0.5).
            float[] tint = (k == 4 && swell > 0.3F)
                ? new float[] { 1.0F, 0.55F + 0.45F * (1 - swell), 0.5F + 0.5F * (1 - swell) }
                : new float[] { 1, 1, 1 };
            float[] anchors = HollowModels.EYES[k];
            float[] e = EYE[k];

            // Pushed so the head transform from toHead does not leak into later layers.
            poseStack.m_85836_();
            model.toHead(poseStack);
            for (int i = 0; i < 2; i++) {
                // Each eye anchor is three floats (x, y, z), so the two eyes read slots 0–2 and
                // 3–5.
                float ex = anchors[i * 3], ey = anchors[i * 3 + 1], ez = anchors[i * 3 + 2];
                // bright core, inner halo, outer halo
                HerobrineSurface.eyeQuad(poseStack, buffer.m_6299_(CORE),
                    ex, ey, ez - 0.01F, e[0], e[1], core, tint);
                HerobrineSurface.eyeQuad(poseStack, buffer.m_6299_(HALO),
                    ex, ey, ez - 0.04F, 1.7F * e[0] * e[2], 2.1F * e[1] * e[2], bloom * 0.8F, tint);
                // Outer halo grows with heat: kind 0 at heat 0 is 4.8 by 3.0, at heat 1 it is 7.8
                // by 5.0; each layer sits at its own depth to avoid z-fighting.
                HerobrineSurface.eyeQuad(poseStack, buffer.m_6299_(HALO),
                    ex, ey, ez - 0.20F, (2.4F * e[0] + hot * 3F) * e[2],
                    (3.0F * e[1] + hot * 2F) * e[2], bloom * 0.5F, tint);
            }
            poseStack.m_85849_();
        }
    }
}
