// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks (host class; not the real game).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Knows the running server (the integrated one here). */
public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called when a server starts up. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    /** Called once a server has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) {
            currentServer = null;
        }
    }
}
