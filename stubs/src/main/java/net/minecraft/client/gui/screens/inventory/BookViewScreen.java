// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.BookViewScreen (host class; not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** A read-only book. */
public class BookViewScreen extends Screen {
    private final BookAccess bookAccess;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.m_237113_(""));
        this.bookAccess = bookAccess;
    }

    /** The book and every page's text. */
    @Override
    public String toString() {
        // Vanilla BookViewScreen defines no toString of its own, so this page count and listing
        // exist only in this stub.
        StringBuilder out = new StringBuilder("BookViewScreen (" + bookAccess.m_5732_() + " pages)");
        for (int i = 0; i < bookAccess.m_5732_(); i++) out.append("\n  page ").append(i + 1).append(": ")
            .append(bookAccess.m_7303_(i).getString());
        return out.toString();
    }

    public interface BookAccess {
        int m_5732_();

        FormattedText m_7303_(int page);
    }
}
