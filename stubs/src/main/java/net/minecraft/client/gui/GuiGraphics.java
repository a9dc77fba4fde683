// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (host class; not the real game).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * HUD drawing. Nothing is rasterised: every text line drawn goes to {@link #TEXT}, and fills,
 * items and textures to {@link #SHAPES}, so a run can print what the player would see.
 */
public class GuiGraphics {
    /** Each string drawn, in order. */
    public static final List<String> TEXT = new ArrayList<>();
    /** Each fill / item / texture drawn, with its screen position and colour. */
    public static final List<String> SHAPES = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }

    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    public PoseStack m_280168_() { return pose; }

    public void m_280262_() { bufferSource.m_109911_(); }

    public void m_280246_(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        if (x0 < x1) { int t = x0; x0 = x1; x1 = t; }
        if (y0 < y1) { int t = y0; y0 = y1; y1 = t; }
        SHAPES.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x0, y0, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        // Position and colour are dropped here; only the string is kept.
        TEXT.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x + 8, y + 8, 0));
        SHAPES.add(String.format("item %s at %.0f,%.0f", stack.m_41720_(), at.x, at.y));
    }

    /**
     * Unlike the game's blit, which takes the drawn region from u, v and the texture size, this
     * one ignores z, u, v, texWidth and texHeight and records only the texture, rectangle and
     * tint.
     */
    public void m_280398_(ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        float[] c = RenderSystem.getShaderColor();
        SHAPES.add(String.format("blit %s %d,%d %dx%d tint %.2f,%.2f,%.2f,%.2f", texture, x, y, width, height,
            c[0], c[1], c[2], c[3]));
    }
}
