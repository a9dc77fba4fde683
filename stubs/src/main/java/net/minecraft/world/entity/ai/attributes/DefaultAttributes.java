// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Attribute suppliers per entity type, filled by whoever registers them (EntityAttributeCreationEvent). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static AttributeSupplier fallback;

    @Nullable
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier forge = net.minecraftforge.common.ForgeHooks.getAttributesView().get(type);
        return forge != null ? forge : SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || net.minecraftforge.common.ForgeHooks.getAttributesView().containsKey(type);
    }

    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** For living types nobody registered: every common attribute at its default. */
    public static AttributeSupplier fallback() {
        if (fallback == null) {
            fallback = LivingEntity.m_21183_()
                    .m_22266_(Attributes.f_22277_).m_22266_(Attributes.f_22280_).m_22266_(Attributes.f_22281_)
                    .m_22266_(Attributes.f_22282_).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_)
                    .m_22265_();
        }
        return fallback;
    }
}
