// Stand-in for Forge's net.minecraftforge.client.gui.overlay.GuiOverlayManager (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;

/** The HUD overlays in drawing order: the vanilla ones plus those mods registered. */
public final class GuiOverlayManager {
    private static List<NamedGuiOverlay> overlays = List.of();

    private GuiOverlayManager() {
    }

    public static List<NamedGuiOverlay> getOverlays() {
        return overlays;
    }

    /** Posts RegisterGuiOverlaysEvent through the given poster (the mod bus) and keeps the result. */
    public static void init(Consumer<RegisterGuiOverlaysEvent> post) {
        Map<ResourceLocation, IGuiOverlay> map = new HashMap<>();
        List<ResourceLocation> order = new ArrayList<>();
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            map.put(v.id(), v.type().overlay());
            order.add(v.id());
        }
        post.accept(new RegisterGuiOverlaysEvent(map, order));
        List<NamedGuiOverlay> out = new ArrayList<>();
        for (ResourceLocation id : order) out.add(new NamedGuiOverlay(id, map.get(id)));
        overlays = List.copyOf(out);
    }
}
