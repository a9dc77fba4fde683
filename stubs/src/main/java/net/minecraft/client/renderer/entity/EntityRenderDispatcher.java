// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (host class; not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Finds the renderer of an entity's type and draws it at a camera-relative position. */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    /** Builds every registered renderer against the given baked layers. */
    public Map<EntityType<?>, EntityRenderer<?>> createRenderers(BlockRenderDispatcher blocks, EntityModelSet models) {
        renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, blocks, models));
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack stack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        stack.m_85836_();
        stack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, stack, buffer, packedLight);
        stack.m_85849_();
    }
}
