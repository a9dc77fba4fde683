// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (host class; not the real game).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.of(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.of(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.of(new ResourceLocation("minecraft", "entity_type"));

    static {
        // The vanilla entity types are in the registry from the start; mods add theirs at the register event.
        for (EntityType<?> type : EntityType.all()) {
            ResourceLocation id = new ResourceLocation(type.toString());
            if ("minecraft".equals(id.m_135827_())) {
                ENTITY_TYPES.register(id, type);
            }
        }
    }

    private ForgeRegistries() {
    }
}
