// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** One attribute of one entity: a base value and modifiers (added, then base-multiplied, then total-multiplied). */
public class AttributeInstance {
    /**
     * The game's instance takes a change callback and caches its value behind a dirty flag; this
     * stub has neither, so nothing is told of changes and m_22135_ recomputes on every call.
     */
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() { return this.attribute; }
    public double m_22115_() { return this.baseValue; }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public Collection<AttributeModifier> m_22122_() { return this.modifiers.values(); }

    @Nullable
    public AttributeModifier m_22111_(UUID id) { return this.modifiers.get(id); }

    public boolean m_22109_(AttributeModifier m) { return this.modifiers.containsKey(m.m_22209_()); }

    public void m_22118_(AttributeModifier m) {
        if (this.modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void m_22125_(AttributeModifier m) {
        this.m_22118_(m);
        this.permanent.add(m.m_22209_());
    }

    public void m_22130_(AttributeModifier m) {
        this.m_22120_(m.m_22209_());
    }

    public void m_22120_(UUID id) {
        this.modifiers.remove(id);
        this.permanent.remove(id);
    }

    public double m_22135_() {
        double d = this.baseValue;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) d += m.m_22218_();
        }
        double r = d;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) r += d * m.m_22218_();
        }
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0D + m.m_22218_();
        }
        return this.attribute.m_6740_(r);
    }

    /** Permanent modifiers, for saving. */
    public Collection<AttributeModifier> permanentModifiers() {
        return this.modifiers.values().stream().filter(m -> this.permanent.contains(m.m_22209_())).toList();
    }
}
