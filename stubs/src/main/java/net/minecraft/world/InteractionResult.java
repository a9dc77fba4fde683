// Stand-in for Minecraft's net.minecraft.world.InteractionResult (host class; not the real game).
package net.minecraft.world;

public class InteractionResult {
}
