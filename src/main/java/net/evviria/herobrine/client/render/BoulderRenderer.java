/*
 * Draws the boulder entity as its carried block state, tumbling by two spin angles read from the
 * entity. The pose is raised, turned about that raised point, then shifted back so the block's
 * unit cube sits centred on it.
 */
package net.evviria.herobrine.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.evviria.herobrine.entity.HerobrineBoulder;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** Draws the carried block, tumbling by the client-side spin. */
public class BoulderRenderer extends EntityRenderer<HerobrineBoulder> {

    /**
     * Block drawer taken once from the renderer context and reused for every frame.
     */
    private final BlockRenderDispatcher blocks;

    public BoulderRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.m_234597_();
    }

    @Override
    public void m_7392_(HerobrineBoulder entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Turns about the middle of the 0.9 box; spinX and spinZ are in radians.
        poseStack.m_252880_(0, 0.45F, 0);
        poseStack.m_252781_(Axis.f_252529_.m_252961_(entity.spinX));
        poseStack.m_252781_(Axis.f_252403_.m_252961_(entity.spinZ));
        // Block models fill a unit cube from its corner, so this half-block shift centres the cube
        // on the turning point set above.
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        blocks.m_110912_(entity.blockState(), poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        // Called after the pose is closed, so the base renderer sees the unrotated pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(HerobrineBoulder entity) {
        // The block is drawn from the block atlas, so that atlas is reported as this entity's
        // texture.
        return TextureAtlas.f_118259_;
    }
}
