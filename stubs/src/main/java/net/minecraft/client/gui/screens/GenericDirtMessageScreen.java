// Stand-in for Minecraft's net.minecraft.client.gui.screens.GenericDirtMessageScreen (host class; not the real game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericDirtMessageScreen extends Screen {
    public GenericDirtMessageScreen(Component message) {
        super(message);
    }
}
