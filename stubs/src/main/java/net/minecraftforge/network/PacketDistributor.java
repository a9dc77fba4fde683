// Stand-in for Forge's net.minecraftforge.network.PacketDistributor (host class; not the real game).
package net.minecraftforge.network;

public class PacketDistributor {
}
