// Stand-in for Minecraft's net.minecraft.advancements.DisplayInfo (host class; not the real game).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/**
 * The game keeps the icon as an item stack, plus a background texture and a toast position. Here
 * the icon is only an item id.
 */
public class DisplayInfo {
    private final Component title;
    private final Component description;
    @Nullable
    private final ResourceLocation icon;
    private final FrameType frame;
    private final boolean showToast;
    private final boolean announceChat;
    private final boolean hidden;

    public DisplayInfo(@Nullable ResourceLocation icon, Component title, Component description, FrameType frame, boolean showToast,
            boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    public Component m_14977_() {
        return title;
    }

    public Component m_14985_() {
        return description;
    }

    @Nullable
    public ResourceLocation icon() {
        return icon;
    }

    public FrameType m_14992_() {
        return frame;
    }

    public boolean m_14995_() {
        return showToast;
    }

    public boolean m_14996_() {
        return announceChat;
    }

    public boolean m_14997_() {
        return hidden;
    }
}
