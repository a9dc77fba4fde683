// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry (host class; not the real game).
package net.minecraftforge.network;

public class NetworkRegistry {
}
