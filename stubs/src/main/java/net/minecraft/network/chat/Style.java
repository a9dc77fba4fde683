// Stand-in for Minecraft's net.minecraft.network.chat.Style (host class; not the real game).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

// Colour and the five flags; immutable.
public class Style {
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);
    /**
     * The game's style holds a TextColor rather than a ChatFormatting, plus click and hover
     * events, insertion text and font, which this stub lacks.
     */
    @Nullable
    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(@Nullable ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    @Nullable
    public ChatFormatting m_131135_() {
        return color;
    }

    public boolean m_131154_() {
        return bold;
    }

    public boolean m_131161_() {
        return italic;
    }

    public boolean m_131171_() {
        return underlined;
    }

    public boolean m_131168_() {
        return strikethrough;
    }

    public boolean m_131176_() {
        return obfuscated;
    }

    public boolean m_131179_() {
        return this.equals(f_131099_);
    }

    public Style m_131140_(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case RESET -> f_131099_;
            default -> new Style(f, bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131140_(f);
        return s;
    }

    public Style m_131148_(@Nullable ChatFormatting c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    /**
     * A null becomes false here, whereas the game keeps null as unset so that a parent style's
     * flag shows through.
     */
    public Style m_131136_(@Nullable Boolean b) {
        return new Style(color, b != null && b, italic, underlined, strikethrough, obfuscated);
    }

    public Style m_131155_(@Nullable Boolean b) {
        return new Style(color, bold, b != null && b, underlined, strikethrough, obfuscated);
    }

    // Fills what this style leaves unset from the parent's.
    public Style m_131146_(Style parent) {
        // Flags combine by OR, so an explicit false cannot override a parent's true here as it can
        // in the game.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
    }

    public List<ChatFormatting> formats() {
        List<ChatFormatting> l = new ArrayList<>();
        if (color != null) l.add(color);
        if (bold) l.add(ChatFormatting.BOLD);
        if (italic) l.add(ChatFormatting.ITALIC);
        if (underlined) l.add(ChatFormatting.UNDERLINE);
        if (strikethrough) l.add(ChatFormatting.STRIKETHROUGH);
        if (obfuscated) l.add(ChatFormatting.OBFUSCATED);
        return l;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && s.bold == bold && s.italic == italic && s.underlined == underlined
                && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style" + formats().stream().map(ChatFormatting::m_126666_).toList();
    }
}
