// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppedEvent (host class; not the real game).
package net.minecraftforge.event.server;

public class ServerStoppedEvent {
}
