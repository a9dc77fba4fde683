// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers (host class; not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/** The renderer provider registered for each entity type. */
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    static {
        // The game's own living types (cow, zombie, villager...): each has its renderer and model in the game;
        // here each gets the plainest one, a box of the entity's size with its type's texture.
        for (EntityType<?> type : EntityType.all())
            if (type.toString().startsWith("minecraft:") && DefaultAttributes.m_22301_(type))
                PROVIDERS.put(type, (EntityRendererProvider<LivingEntity>) context -> plain(context, type));
    }

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Builds one renderer per registered type. */
    public static Map<EntityType<?>, EntityRenderer<?>> m_174049_(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> out = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> out.put(type, provider.m_174009_(context)));
        return out;
    }

    private static EntityRenderer<LivingEntity> plain(EntityRendererProvider.Context context, EntityType<?> type) {
        EntityDimensions size = type.m_20680_();
        float w = size.f_20377_ * 16.0F, h = size.f_20378_ * 16.0F;
        // Model space: y points down, the feet at 24.
        ModelPart box = new ModelPart(List.of(new ModelPart.Cube(0, 0, -w / 2, 24.0F - h, -w / 2, w, h, w, 0, 0, 0, 64, 64)), Map.of());
        ResourceLocation id = new ResourceLocation(type.toString());
        ResourceLocation texture = new ResourceLocation(id.m_135827_(), "textures/entity/" + id.m_135815_() + ".png");
        EntityModel<LivingEntity> model = new EntityModel<>() {
            @Override
            public void m_6973_(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            }

            @Override
            public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
                box.m_104306_(stack, consumer, light, overlay, r, g, b, a);
            }
        };
        return new LivingEntityRenderer<>(context, model, size.f_20377_ / 2) {
            @Override
            public ResourceLocation m_5478_(LivingEntity entity) {
                return texture;
            }
        };
    }
}
