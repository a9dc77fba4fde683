// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The attributes a kind of entity has, with their starting base values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> defaults;

    AttributeSupplier(Map<Attribute, Double> defaults) {
        this.defaults = new LinkedHashMap<>(defaults);
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public boolean m_22258_(Attribute a) {
        return this.defaults.containsKey(a);
    }

    @Nullable
    public AttributeInstance createInstance(Attribute a) {
        Double base = this.defaults.get(a);
        if (base == null) return null;
        AttributeInstance inst = new AttributeInstance(a);
        inst.m_22100_(base);
        return inst;
    }

    public double m_22245_(Attribute a) {
        Double base = this.defaults.get(a);
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return base;
    }

    public Map<Attribute, Double> values() {
        return this.defaults;
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder() {
        }

        /** Forge: start from an existing supplier. */
        public Builder(AttributeSupplier base) {
            this.builder.putAll(base.defaults);
        }

        public Builder m_22266_(Attribute a) {
            this.builder.put(a, a.m_22082_());
            return this;
        }

        public Builder m_22268_(Attribute a, double value) {
            this.builder.put(a, value);
            return this;
        }

        /**
         * The game's builder refuses further changes once built; this one can still be changed,
         * and each build copies the map so suppliers already built stay as they are.
         */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(this.builder);
        }
    }
}
