// Stand-in for Minecraft's net.minecraft.ChatFormatting (host class; not the real game).
package net.minecraft;

public class ChatFormatting {
}
