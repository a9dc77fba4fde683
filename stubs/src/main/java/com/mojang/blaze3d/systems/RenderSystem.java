// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem (host class; not the real game).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

/** GL state switches. There is no GPU here: each call only notes the state it would set. */
public class RenderSystem {
    private static boolean blend, depthTest = true, depthMask = true;
    private static String blendFunc = "default";
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFunc = "default"; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc = srcColor + "/" + dstColor + "/" + srcAlpha + "/" + dstAlpha;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }

    /** The current state, for a run to print. */
    public static String state() {
        return "blend=" + blend + " func=" + blendFunc + " depthTest=" + depthTest + " depthMask=" + depthMask;
    }
}
