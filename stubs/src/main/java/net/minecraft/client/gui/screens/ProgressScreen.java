// Stand-in for Minecraft's net.minecraft.client.gui.screens.ProgressScreen (host class; not the real game).
package net.minecraft.client.gui.screens;

public class ProgressScreen {
}
