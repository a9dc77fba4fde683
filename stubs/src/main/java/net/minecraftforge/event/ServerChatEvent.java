// Stand-in for Forge's net.minecraftforge.event.ServerChatEvent (host class; not the real game).
package net.minecraftforge.event;

public class ServerChatEvent {
}
