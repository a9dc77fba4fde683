// Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel (host class; not the real game).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A model drawn as one part tree hanging from root(). */
public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public HierarchicalModel() {
        this(RenderType::m_110458_);
    }

    public HierarchicalModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        m_142109_().m_104306_(stack, consumer, light, overlay, r, g, b, a);
    }

    public abstract ModelPart m_142109_();
}
