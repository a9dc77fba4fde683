// Stand-in for Forge's net.minecraftforge.fml.ModLoader (host class; not the real game).
package net.minecraftforge.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads one mod in FML's order: construct the @Mod class with its context, register its
 * @Mod.EventBusSubscriber classes, fire the register event of every registry on its bus, load its
 * configs from the config folder, then post common setup, attribute creation, spawn placements
 * and the IMC enqueue event on its bus.
 */
public class ModLoader {
    private final String modId;
    private final FMLJavaModLoadingContext context;
    private Object modInstance;

    private ModLoader(String modId) {
        this.modId = modId;
        this.context = new FMLJavaModLoadingContext(modId);
    }

    public static ModLoader load(Class<?> modClass, String packageName, Path configDir) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        }
        ModLoader loader = new ModLoader(mod.value());
        ModList.get().addMod(mod.value());
        loader.construct(modClass);
        List<Class<?>> subscribers = AutomaticEventSubscriber.inject(mod.value(), packageName);
        System.out.println("[fml] " + mod.value() + ": " + subscribers.size() + " event subscriber classes registered");
        IEventBus bus = loader.context.getModEventBus();
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            bus.post(new RegisterEvent(registry));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        bus.post(new FMLCommonSetupEvent());
        bus.post(new EntityAttributeCreationEvent(ForgeHooks.getAttributesView()));
        bus.post(new SpawnPlacementRegisterEvent());
        bus.post(new InterModEnqueueEvent());
        System.out.println("[fml] " + mod.value() + " loaded");
        return loader;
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
