// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (host class; not the real game).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    /** The sheet every block texture is stitched into. */
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
