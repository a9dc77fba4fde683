// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager (host class; not the real game).
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static class DestFactor {
    }
    public static class SourceFactor {
    }
}
