// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (host class; not the real game).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A status effect. Attribute effects (speed, slowness, strength, weakness) apply modifiers; the
 * periodic ones (regeneration, poison, wither) and the instant ones (healing, harming) act on
 * health. The others only mark the entity (the client shows them).
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    String id = "unknown";

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        this.attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, op));
        return this;
    }

    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : this.attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst == null) continue;
            AttributeModifier m = e.getValue();
            inst.m_22120_(m.m_22209_());
            inst.m_22125_(new AttributeModifier(m.m_22209_(), this.m_19481_() + " " + amplifier, m.m_22218_() * (amplifier + 1), m.m_22217_()));
        }
    }

    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : this.attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst != null) inst.m_22120_(e.getValue().m_22209_());
        }
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().magic(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().wither(), 1.0F);
        } else if (this == MobEffects.f_19601_ || this == MobEffects.f_19602_) {
            this.m_19461_(null, null, entity, amplifier, 1.0D);
        }
    }

    public void m_19461_(@Nullable Entity source, @Nullable Entity indirect, LivingEntity entity, int amplifier, double scale) {
        if (this == MobEffects.f_19601_) {
            // Unlike the game, the scaled amount is not rounded to a whole number, and healing and
            // harm are not swapped for undead targets, which the game hurts with instant health
            // and heals with instant damage.
            entity.m_5634_((float) Math.max(4 << amplifier, 0) * (float) scale);
        } else if (this == MobEffects.f_19602_) {
            float amount = (float) (6 << amplifier) * (float) scale;
            if (source == null) entity.m_6469_(entity.m_269291_().magic(), amount);
            else entity.m_6469_(entity.m_269291_().m_269104_(source, indirect), amount);
        } else {
            this.m_6742_(entity, amplifier);
        }
    }

    public boolean m_6584_(int duration, int amplifier) {
        int every;
        if (this == MobEffects.f_19605_) every = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) every = 25 >> amplifier;
        else if (this == MobEffects.f_19615_) every = 40 >> amplifier;
        else return this.m_8093_() && duration >= 1;
        return every <= 0 || duration % every == 0;
    }

    public boolean m_8093_() {
        return this == MobEffects.f_19601_ || this == MobEffects.f_19602_;
    }

    public MobEffectCategory m_19483_() { return this.category; }
    public int m_19484_() { return this.color; }
    public boolean m_19486_() { return this.category == MobEffectCategory.BENEFICIAL; }
    public String m_19481_() { return "effect.minecraft." + this.id; }

    @Override
    public String toString() {
        return "minecraft:" + this.id;
    }
}
