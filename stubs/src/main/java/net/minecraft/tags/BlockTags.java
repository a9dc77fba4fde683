// Stand-in for Minecraft's net.minecraft.tags.BlockTags (host class; not the real game).
package net.minecraft.tags;

public class BlockTags {
}
