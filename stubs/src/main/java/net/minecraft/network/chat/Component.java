// Stand-in for Minecraft's net.minecraft.network.chat.Component (host class; not the real game).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    Style m_7383_();

    ComponentContents m_214077_();

    List<Component> m_7360_();

    // This text then each sibling's, through the active language.
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    // The text with section-sign codes for each styled run, as a chat line would colour it.
    default String formatted() {
        StringBuilder b = new StringBuilder();
        appendFormatted(b, Style.f_131099_);
        return b.toString();
    }

    private void appendFormatted(StringBuilder b, Style parent) {
        Style s = m_7383_().m_131146_(parent);
        String text = m_214077_().text();
        if (!text.isEmpty()) {
            if (!s.m_131179_()) {
                for (net.minecraft.ChatFormatting f : s.formats()) b.append(f);
            }
            b.append(text);
            if (!s.m_131179_()) b.append(net.minecraft.ChatFormatting.RESET);
        }
        for (Component c : m_7360_()) ((Component) c).appendFormatted(b, s);
    }

    default MutableComponent m_6881_() {
        MutableComponent m = new MutableComponent(m_214077_());
        m.m_6270_(m_7383_());
        // Each sibling is deep-copied in turn, so the copy shares no sibling objects with this
        // component; the game's copy puts the same sibling objects into a new list.
        for (Component c : m_7360_()) m.m_7220_(c.m_6881_());
        return m;
    }

    default MutableComponent m_6879_() {
        return new MutableComponent(m_214077_());
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237119_() {
        return new MutableComponent(ComponentContents.f_237124_);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args));
    }
}
