// Stand-in for Forge's net.minecraftforge.network.NetworkEvent (host class; not the real game).
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
    }
}
