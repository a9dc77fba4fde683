// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain (host class; not the real game).
package net.minecraft.world.entity.ai;

public class Brain {
}
