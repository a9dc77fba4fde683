// Stand-in for Minecraft's net.minecraft.world.entity.npc.Npc (host class; not the real game).
package net.minecraft.world.entity.npc;

/** Marks non-player characters (villagers, traders). */
public interface Npc {
}
