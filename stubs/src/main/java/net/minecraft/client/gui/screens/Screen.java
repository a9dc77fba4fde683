// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (host class; not the real game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A full-screen menu. */
public abstract class Screen {
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    @Override
    public String toString() {
        String title = f_96539_.getString();
        return getClass().getSimpleName() + (title.isEmpty() ? "" : " \"" + title + "\"");
    }
}
