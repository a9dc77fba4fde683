// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.BookViewScreen (host class; not the real game).
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen {
    public static class BookAccess {
    }
}
