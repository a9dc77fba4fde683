// Stand-in for Forge's net.minecraftforge.client.gui.overlay.IGuiOverlay (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

public class IGuiOverlay {
}
