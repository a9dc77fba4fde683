// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen (host class; not the real game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237113_(""));
    }
}
