// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppedEvent (host class; not the real game).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server has shut down. */
public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
