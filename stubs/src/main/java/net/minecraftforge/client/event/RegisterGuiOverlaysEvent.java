// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (host class; not the real game).
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.IModBusEvent;

/** Adds HUD overlays; ids get the registering mod's namespace. */
public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> orderedOverlays;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, List<ResourceLocation> orderedOverlays) {
        this.overlays = overlays;
        this.orderedOverlays = orderedOverlays;
    }

    /**
     * This stub places overlays only at the bottom or top of the list, while Forge's event also
     * offers registerAbove and registerBelow, relative to another overlay.
     */
    public void registerBelowAll(String id, IGuiOverlay overlay) {
        register(0, id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        register(orderedOverlays.size(), id, overlay);
    }

    private void register(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        if (overlays.putIfAbsent(key, overlay) != null)
            throw new IllegalStateException("Overlay already registered: " + key);
        orderedOverlays.add(index, key);
    }
}
