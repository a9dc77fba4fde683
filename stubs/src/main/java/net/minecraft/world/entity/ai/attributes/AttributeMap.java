// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;

/** An entity's attribute instances, made from its kind's supplier when first asked for. */
public class AttributeMap {
    /**
     * Unlike the game, no set of changed attributes is kept here for syncing.
     */
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance m_22146_(Attribute a) {
        return this.attributes.computeIfAbsent(a, this.supplier::createInstance);
    }

    public boolean m_22171_(Attribute a) {
        return this.attributes.get(a) != null || this.supplier.m_22258_(a);
    }

    public double m_22181_(Attribute a) {
        AttributeInstance inst = this.attributes.get(a);
        return inst != null ? inst.m_22135_() : this.supplier.m_22245_(a);
    }

    public double m_22185_(Attribute a) {
        AttributeInstance inst = this.attributes.get(a);
        return inst != null ? inst.m_22115_() : this.supplier.m_22245_(a);
    }

    /** Base values and permanent modifiers, keyed by the attribute's description id. */
    public CompoundTag save() {
        // The game saves and loads a list of entries named by registry key; this stub writes and
        // reads a compound keyed by description id instead, so the two formats do not mix.
        CompoundTag out = new CompoundTag();
        for (AttributeInstance inst : this.attributes.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128347_("Base", inst.m_22115_());
            CompoundTag mods = new CompoundTag();
            for (AttributeModifier m : inst.permanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.m_128359_("Name", m.m_22214_());
                mt.m_128347_("Amount", m.m_22218_());
                mt.m_128405_("Operation", m.m_22217_().ordinal());
                mods.m_128365_(m.m_22209_().toString(), mt);
            }
            t.m_128365_("Modifiers", mods);
            out.m_128365_(inst.m_22099_().m_22087_(), t);
        }
        return out;
    }

    public void load(CompoundTag in) {
        for (String key : in.m_128431_()) {
            Attribute a = null;
            for (Attribute cand : this.supplier.values().keySet()) {
                if (cand.m_22087_().equals(key)) a = cand;
            }
            AttributeInstance inst = a == null ? null : this.m_22146_(a);
            if (inst == null) continue;
            CompoundTag t = in.m_128469_(key);
            inst.m_22100_(t.m_128459_("Base"));
            CompoundTag mods = t.m_128469_("Modifiers");
            for (String id : mods.m_128431_()) {
                CompoundTag mt = mods.m_128469_(id);
                UUID uuid = UUID.fromString(id);
                inst.m_22120_(uuid);
                inst.m_22125_(new AttributeModifier(uuid, mt.m_128461_("Name"), mt.m_128459_("Amount"),
                        AttributeModifier.Operation.values()[mt.m_128451_("Operation")]));
            }
        }
    }
}
