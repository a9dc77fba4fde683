// Stand-in for Minecraft's net.minecraft.world.entity.npc.WanderingTrader (host class; not the real game).
package net.minecraft.world.entity.npc;

public class WanderingTrader {
}
