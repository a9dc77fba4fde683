// Stand-in for Minecraft's net.minecraft.client.model.AgeableListModel (host class; not the real game).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** A model drawn as a list of head parts and a list of body parts. */
public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected AgeableListModel() {
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        m_5607_().forEach(p -> p.m_104306_(stack, consumer, light, overlay, r, g, b, a));
        m_5608_().forEach(p -> p.m_104306_(stack, consumer, light, overlay, r, g, b, a));
    }

    protected abstract Iterable<ModelPart> m_5607_();

    protected abstract Iterable<ModelPart> m_5608_();
}
