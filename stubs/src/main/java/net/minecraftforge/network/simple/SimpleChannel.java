// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel (host class; not the real game).
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
