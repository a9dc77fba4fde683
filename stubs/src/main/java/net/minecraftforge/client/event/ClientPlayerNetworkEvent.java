// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class Clone {
    }
    public static class LoggingIn {
    }
    public static class LoggingOut {
    }
}
