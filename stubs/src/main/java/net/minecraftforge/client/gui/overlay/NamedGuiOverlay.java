// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay (host class; not the real game).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
