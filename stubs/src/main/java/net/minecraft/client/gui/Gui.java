// Stand-in for Minecraft's net.minecraft.client.gui.Gui (host class; not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

/** The in-game HUD. */
public class Gui {
    private final ChatComponent chat;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    public void m_280421_(GuiGraphics graphics, float partialTick) {
    }

    /** One client tick; the HUD's clock stands while the game is paused. */
    public void m_193832_(boolean paused) {
        if (!paused) tickCount++;
    }

    public ChatComponent m_93076_() {
        return chat;
    }

    public int m_93079_() {
        return tickCount;
    }
}
