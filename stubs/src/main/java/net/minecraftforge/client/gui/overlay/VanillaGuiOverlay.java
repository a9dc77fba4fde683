// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The game's own HUD layers, bottom to top. Of their drawing only the chat panel's is reproduced. */
public enum VanillaGuiOverlay {
    VIGNETTE("vignette"),
    CROSSHAIR("crosshair"),
    BOSS_EVENT_PROGRESS("boss_event_progress"),
    PLAYER_HEALTH("player_health"),
    HOTBAR("hotbar"),
    TITLE_TEXT("title_text"),
    CHAT_PANEL("chat_panel", (gui, g, pt, w, h) -> gui.renderChat(w, h, g));

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this(id, (gui, g, pt, w, h) -> { });
    }

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.id = new ResourceLocation("minecraft", id);
        this.type = new NamedGuiOverlay(this.id, overlay);
    }

    public ResourceLocation id() {
        return id;
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
