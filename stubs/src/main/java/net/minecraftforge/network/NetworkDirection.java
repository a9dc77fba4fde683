// Stand-in for Forge's net.minecraftforge.network.NetworkDirection (host class; not the real game).
package net.minecraftforge.network;

public class NetworkDirection {
}
