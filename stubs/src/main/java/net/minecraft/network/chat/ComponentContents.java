// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (host class; not the real game).
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;

public interface ComponentContents {
    ComponentContents f_237124_ = new LiteralContents("");

    // The text these contents show, before siblings.
    String text();
}
