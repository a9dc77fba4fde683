// Stand-in for Minecraft's net.minecraft.client.gui.Font (host class; not the real game).
package net.minecraft.client.gui;

public class Font {
}
