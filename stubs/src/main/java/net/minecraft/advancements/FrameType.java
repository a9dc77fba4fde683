// Stand-in for Minecraft's net.minecraft.advancements.FrameType (host class; not the real game).
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's frame types, these carry no texture offset for drawing the frame.
 */
public enum FrameType {
    TASK("task", ChatFormatting.GREEN),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE),
    GOAL("goal", ChatFormatting.GREEN);

    private final String name;
    private final ChatFormatting chatColor;

    FrameType(String name, ChatFormatting chatColor) {
        this.name = name;
        this.chatColor = chatColor;
    }

    public String m_15548_() {
        return name;
    }

    public ChatFormatting m_15552_() {
        return chatColor;
    }

    public Component m_186325_() {
        return Component.m_237115_("advancements.toast." + name);
    }

    public static FrameType m_15549_(String name) {
        for (FrameType t : values()) if (t.name.equals(name)) return t;
        throw new IllegalArgumentException("Unknown frame type '" + name + "'");
    }
}
