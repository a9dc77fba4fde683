// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (host class; not the real game).
package net.minecraft.world.entity.player;

public class Player {
}
