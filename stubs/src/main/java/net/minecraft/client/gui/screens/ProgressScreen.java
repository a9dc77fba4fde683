// Stand-in for Minecraft's net.minecraft.client.gui.screens.ProgressScreen (host class; not the real game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.m_237113_(""));
    }
}
