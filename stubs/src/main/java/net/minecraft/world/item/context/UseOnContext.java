// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext (host class; not the real game).
package net.minecraft.world.item.context;

public class UseOnContext {
}
