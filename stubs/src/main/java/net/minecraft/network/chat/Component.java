// Stand-in for Minecraft's net.minecraft.network.chat.Component (host class; not the real game).
package net.minecraft.network.chat;

public class Component {
}
