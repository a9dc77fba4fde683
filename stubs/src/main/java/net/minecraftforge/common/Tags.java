// Stand-in for Forge's net.minecraftforge.common.Tags (host class; not the real game).
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Forge's shared tags. */
public class Tags {
    private Tags() {
    }

    public static class EntityTypes {
        /** Boss mobs (forge:bosses). */
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "bosses"));

        private EntityTypes() {
        }
    }
}
