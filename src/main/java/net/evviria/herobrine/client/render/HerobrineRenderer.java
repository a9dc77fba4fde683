package net.evviria.herobrine.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.HerobrineClient;
import net.evviria.herobrine.client.HerobrineEffects;
import net.evviria.herobrine.client.model.HerobrineModel;
import net.evviria.herobrine.entity.HerobrineEntity;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders Herobrine with the model baked from HerobrineClient.LAYER. The model poses itself in
 * setupAnim, so nothing here moves it beyond the usual living-entity transform.
 */
public class HerobrineRenderer extends MobRenderer<HerobrineEntity, HerobrineModel> {

    private static final ResourceLocation TEX = HerobrineMod.id("textures/entity/herobrine.png");

    public HerobrineRenderer(EntityRendererProvider.Context context) {
        super(context, new HerobrineModel(context.m_174023_(HerobrineClient.LAYER)), 0.5F);
        // The afterimages are drawn with this same model.
        HerobrineEffects.setGhostModel(m_7200_());
    }

    @Override
    public ResourceLocation m_5478_(HerobrineEntity entity) {
        return TEX;
    }

    @Override
    protected void m_7546_(HerobrineEntity entity, PoseStack poseStack, float partialTick) {
        // Same 0.9375 the ghosts and the hand/eye anchors in HerobrineEffects assume.
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    @Override
    protected RenderType m_7225_(HerobrineEntity entity, boolean bodyVisible, boolean translucent,
                                 boolean glowing) {
        // Translucent so the model's per-part opacity (reveal, clones) shows.
        return RenderType.m_110473_(m_5478_(entity));
    }
}
