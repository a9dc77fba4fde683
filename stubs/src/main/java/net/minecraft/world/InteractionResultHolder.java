// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder (host class; not the real game).
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
