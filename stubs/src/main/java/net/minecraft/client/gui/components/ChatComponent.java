// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (host class; not the real game).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The chat panel: the lines the client got, newest first; a line shows for 200 ticks (10 s) after it came. */
public class ChatComponent {
    private record Line(int addedTime, Component content) { }

    private final Minecraft minecraft;
    private final List<Line> lines = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Draws the recent lines bottom up, newest lowest, at most 10 (the closed panel's height). */
    public void m_280165_(GuiGraphics graphics, int tickCount, int mouseX, int mouseY) {
        int bottom = graphics.m_280206_() - 40;
        for (int i = 0; i < lines.size() && i < 10 && tickCount - lines.get(i).addedTime() < 200; i++)
            graphics.m_280614_(minecraft.f_91062_, lines.get(i).content(), 0, bottom - i * 9, 0xFFFFFF, true);
    }

    public void m_93785_(Component message) {
        lines.add(0, new Line(minecraft.f_91065_.m_93079_(), message));
    }

    public void m_93795_(boolean clearSentHistory) {
        lines.clear();
    }
}
