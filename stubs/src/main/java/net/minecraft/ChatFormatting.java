// Stand-in for Minecraft's net.minecraft.ChatFormatting (host class; not the real game).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    BLACK("black", '0', 0x000000),
    DARK_BLUE("dark_blue", '1', 0x0000AA),
    DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA),
    DARK_RED("dark_red", '4', 0xAA0000),
    DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00),
    GRAY("gray", '7', 0xAAAAAA),
    DARK_GRAY("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF),
    GREEN("green", 'a', 0x55FF55),
    AQUA("aqua", 'b', 0x55FFFF),
    RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF),
    YELLOW("yellow", 'e', 0xFFFF55),
    WHITE("white", 'f', 0xFFFFFF),
    OBFUSCATED("obfuscated", 'k', -1),
    BOLD("bold", 'l', -1),
    STRIKETHROUGH("strikethrough", 'm', -1),
    UNDERLINE("underline", 'n', -1),
    ITALIC("italic", 'o', -1),
    RESET("reset", 'r', -1);

    private final String name;
    private final char code;
    private final int color;

    ChatFormatting(String name, char code, int color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public char m_178510_() {
        return code;
    }

    public boolean m_126661_() {
        return color < 0 && this != RESET;
    }

    public boolean m_126664_() {
        return color >= 0;
    }

    @Nullable
    public Integer m_126665_() {
        return color >= 0 ? color : null;
    }

    public String m_126666_() {
        return name;
    }

    /**
     * Only the exact name, ignoring case, matches here. The game first drops every character but
     * letters from both sides, so "darkblue" or "Dark Blue" also find DARK_BLUE there.
     */
    @Nullable
    public static ChatFormatting m_126657_(@Nullable String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
