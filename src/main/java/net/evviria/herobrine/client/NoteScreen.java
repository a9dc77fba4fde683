package net.evviria.herobrine.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Shows a note as a vanilla book view fed with translated pages. */
@OnlyIn(Dist.CLIENT)
public final class NoteScreen {
    private NoteScreen() {}

    /** Opens the default eight-page note. */
    public static void open() { open(null, 8); }

    /** Opens {@code pages} pages under the given book's translation key prefix. */
    public static void open(String book, int pages) {
        // A null book uses the note prefix. Otherwise the book name leads the key.
        final String prefix = book == null ? "note.herobrine_recrafted." : book + ".herobrine_recrafted.";
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new net.minecraft.client.gui.screens.inventory.BookViewScreen(
                new net.minecraft.client.gui.screens.inventory.BookViewScreen.BookAccess() {
            @Override public int m_5732_() { return pages; }
            @Override public net.minecraft.network.chat.FormattedText m_7303_(int i) {
                // Page keys start at 1. For example, open() reads "note.herobrine_recrafted.1"
                // through ".8".
                return net.minecraft.network.chat.Component.m_237115_(prefix + (i + 1));
            }
        }));
    }
}
