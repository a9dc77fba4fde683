// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (host class; not the real game).
package net.minecraft.client.player;

public class LocalPlayer {
}
