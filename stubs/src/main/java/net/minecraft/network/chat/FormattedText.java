// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (host class; not the real game).
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText f_130760_ = () -> "";

    // The plain text, rendered through the active language.
    String getString();

    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
