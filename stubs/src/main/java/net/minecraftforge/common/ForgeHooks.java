// Stand-in for Forge's net.minecraftforge.common.ForgeHooks (host class; not the real game).
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class ForgeHooks {
    /** Default attributes that mods gave their entity types through EntityAttributeCreationEvent. */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE_ATTRIBUTES = new HashMap<>();

    private ForgeHooks() {
    }

    /** The modded default attributes; the loader fills it by posting EntityAttributeCreationEvent with this map. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return FORGE_ATTRIBUTES;
    }
}
