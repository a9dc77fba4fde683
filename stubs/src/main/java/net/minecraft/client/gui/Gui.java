// Stand-in for Minecraft's net.minecraft.client.gui.Gui (host class; not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The in-game HUD. */
public class Gui {
    public Gui(Minecraft minecraft) {
    }

    public void m_280421_(GuiGraphics graphics, float partialTick) {
    }
}
