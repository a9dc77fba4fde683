// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window (host class; not the real game).
package com.mojang.blaze3d.platform;

/** The game window: a size and a GUI scale, nothing on screen. */
public final class Window {
    private final int width, height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() { return (int) Math.ceil(width / guiScale); }

    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
