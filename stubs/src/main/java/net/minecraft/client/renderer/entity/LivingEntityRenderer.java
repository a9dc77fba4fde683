// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (host class; not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Poses and draws a living entity's model, then its layers. Forge's RenderLivingEvent.Pre/Post
 * wrap the draw; a canceled Pre skips it.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack stack,
                        MultiBufferSource buffer, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, stack, buffer, packedLight)))
            return;
        stack.m_85836_();
        // Unlike the game, the model's riding and young flags are never set here, so seated and
        // baby poses are not applied.
        f_115290_.f_102608_ = entity.m_21324_(partialTick);
        float bodyRot = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headRot = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = Mth.m_14177_(headRot - bodyRot);
        float headPitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, stack, age, bodyRot, partialTick);
        // Model space has y pointing down and faces north; 1.501 puts the feet on the ground.
        stack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, stack, partialTick);
        stack.m_252880_(0.0F, -1.501F, 0.0F);
        // These values are read whatever the entity's state. The game uses zeros while the entity
        // rides or is dead, and triples the walk position for babies.
        float walkPos = entity.f_267362_.m_267590_(partialTick);
        float walkSpeed = Math.min(entity.f_267362_.m_267711_(partialTick), 1.0F);
        f_115290_.m_6839_(entity, walkPos, walkSpeed, partialTick);
        f_115290_.m_6973_(entity, walkPos, walkSpeed, age, netHeadYaw, headPitch);
        boolean visible = !entity.m_20145_();
        // Translucent and glowing are always false here. The game asks for a translucent type when
        // the body is invisible but still seen by the local player, and an outline when the entity
        // glows.
        RenderType type = m_7225_(entity, visible, false, false);
        if (type != null) {
            VertexConsumer consumer = buffer.m_6299_(type);
            int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0F),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
            f_115290_.m_7695_(stack, consumer, packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : f_115291_)
            layer.m_6494_(stack, buffer, packedLight, entity, walkPos, walkSpeed, partialTick, age, netHeadYaw, headPitch);
        stack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, stack, buffer, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, stack, buffer, packedLight));
    }

    /** The body's render type: the model's own, or none when the body is hidden. */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // For a translucent body the game uses item_entity_translucent_cull and draws it faintly,
        // not entity_translucent at full alpha.
        if (translucent) return RenderType.m_110473_(m_5478_(entity));
        return bodyVisible ? f_115290_.m_103119_(m_5478_(entity)) : null;
    }

    /** Turns the body to its yaw; a dying body tips over sideways. */
    protected void m_7523_(T entity, PoseStack stack, float ageInTicks, float rotationYaw, float partialTick) {
        stack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        if (entity.f_20919_ > 0) {
            float fall = (entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F;
            fall = Math.min((float) Math.sqrt(fall), 1.0F);
            stack.m_252781_(Axis.f_252403_.m_252977_(fall * m_6441_(entity)));
        }
    }

    protected float m_6441_(T entity) {
        return 90.0F;
    }

    protected void m_7546_(T entity, PoseStack stack, float partialTick) {
    }
}
