// Stand-in for Minecraft's net.minecraft.client.gui.Font (host class; not the real game).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Text measuring with a plain fixed advance: every character is 6 pixels wide. */
public class Font {
    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // A section sign and the code after it are formatting, not glyphs.
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            width += 6;
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }
}
