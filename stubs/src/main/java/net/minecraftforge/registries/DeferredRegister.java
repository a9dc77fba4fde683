// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister (host class; not the real game).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects name → supplier pairs for one registry and one mod. Once attached to a mod bus, the
 * registry's RegisterEvent calls each supplier, registers the object and fills its RegistryObject.
 */
public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredListener;

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>((ForgeRegistry<B>) reg, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistry.of(key.m_135782_()), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        // A null supplier is accepted here, whereas Forge rejects a null name or supplier with a
        // NullPointerException.
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = new RegistryObject<>(key);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(key)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        entries.put((RegistryObject<T>) ret, sup);
        return ret;
    }

    /** Attaches this register to the mod bus; its entries are created when the registry's RegisterEvent fires. */
    public void register(IEventBus bus) {
        if (registeredListener) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredListener = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryName().equals(registry.getRegistryName())) {
            return;
        }
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            event.register(registry.getRegistryName(), e.getKey().getId(), () -> e.getValue().get());
            e.getKey().updateReference(registry.getValue(e.getKey().getId()));
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        // Returns a copy, so entries registered afterwards do not appear in it; Forge returns a
        // live unmodifiable view of the entry set.
        return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }
}
