// Stand-in for Minecraft's net.minecraft.client.Minecraft (host class; not the real game).
package net.minecraft.client;

public class Minecraft {
}
