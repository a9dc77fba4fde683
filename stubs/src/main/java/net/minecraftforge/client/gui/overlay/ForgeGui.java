// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/** The HUD drawn as a list of overlays, each wrapped in RenderGuiOverlayEvent.Pre/Post. */
public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    @Override
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
        int width = guiGraphics.m_280182_();
        int height = guiGraphics.m_280206_();
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(guiGraphics, partialTick, overlay))) continue;
            overlay.overlay().render(this, guiGraphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(guiGraphics, partialTick, overlay));
        }
    }

    /** The chat panel: its recent lines, above the hotbar. */
    protected void renderChat(int width, int height, GuiGraphics guiGraphics) {
        m_93076_().m_280165_(guiGraphics, m_93079_(), 0, 0);
    }
}
