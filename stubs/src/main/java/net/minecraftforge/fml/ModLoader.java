// Stand-in for Forge's net.minecraftforge.fml.ModLoader (host class; not the real game).
package net.minecraftforge.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads mods in FML's order, each phase for every mod before the next: construct each @Mod class
 * with its context, register the first mod's @Mod.EventBusSubscriber classes, fire the register
 * event of every registry on each bus, load the configs from the config folder, then post common
 * setup, attribute creation, spawn placements, the IMC enqueue event and the IMC process event.
 */
public class ModLoader {
    private final String modId;
    private final FMLJavaModLoadingContext context;
    private Object modInstance;

    private ModLoader(String modId) {
        this.modId = modId;
        this.context = new FMLJavaModLoadingContext(modId);
    }

    /** Loads modClass and the other mods beside it; returns modClass's loader. */
    public static ModLoader load(Class<?> modClass, String packageName, Path configDir, List<Class<?>> otherMods) {
        List<Class<?>> classes = new ArrayList<>(List.of(modClass));
        classes.addAll(otherMods);
        List<ModLoader> mods = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) {
                throw new IllegalArgumentException(c + " has no @Mod annotation");
            }
            ModList.get().addMod(mod.value());
        }
        for (Class<?> c : classes) {
            ModLoader loader = new ModLoader(c.getAnnotation(Mod.class).value());
            loader.construct(c);
            mods.add(loader);
        }
        ModLoader loader = mods.get(0);
        List<Class<?>> subscribers = AutomaticEventSubscriber.inject(loader.modId, packageName);
        System.out.println("[fml] " + loader.modId + ": " + subscribers.size() + " event subscriber classes registered");
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            dispatch(mods, () -> new RegisterEvent(registry));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        dispatch(mods, FMLCommonSetupEvent::new);
        dispatch(mods, () -> new EntityAttributeCreationEvent(ForgeHooks.getAttributesView()));
        dispatch(mods, SpawnPlacementRegisterEvent::new);
        dispatch(mods, InterModEnqueueEvent::new);
        dispatch(mods, InterModProcessEvent::new);
        for (ModLoader m : mods) System.out.println("[fml] " + m.modId + " loaded");
        return loader;
    }

    /** Posts the event on each mod's bus, that mod being the active one meanwhile. */
    private static void dispatch(List<ModLoader> mods, Supplier<? extends Event> event) {
        for (ModLoader m : mods) {
            ModLoadingContext.get().setActiveModId(m.modId);
            m.context.getModEventBus().post(event.get());
        }
    }

    private void construct(Class<?> modClass) {
        try {
            Constructor<?> withContext = null;
            for (Constructor<?> c : modClass.getDeclaredConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    withContext = c;
                }
            }
            if (withContext != null) {
                withContext.setAccessible(true);
                modInstance = withContext.newInstance(context);
            } else {
                Constructor<?> plain = modClass.getDeclaredConstructor();
                plain.setAccessible(true);
                modInstance = plain.newInstance();
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to construct mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + modId, e);
        }
    }

    public String getModId() {
        return modId;
    }

    public Object getModInstance() {
        return modInstance;
    }

    public IEventBus getModEventBus() {
        return context.getModEventBus();
    }

    /** What the mod adds to a creative tab (posted when the tab's contents are built). */
    public List<ItemStack> buildTabContents(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab tab) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, tabKey);
        context.getModEventBus().post(event);
        return event.getEntries();
    }
}
