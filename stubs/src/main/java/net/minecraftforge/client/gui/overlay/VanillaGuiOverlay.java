// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

public class VanillaGuiOverlay {
}
