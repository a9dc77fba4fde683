// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (host class; not the real game).
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
