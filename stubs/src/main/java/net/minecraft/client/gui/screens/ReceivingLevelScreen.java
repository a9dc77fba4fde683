// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen (host class; not the real game).
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen {
}
