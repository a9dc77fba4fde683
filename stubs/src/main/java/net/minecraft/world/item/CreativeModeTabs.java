// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (host class; not the real game).
package net.minecraft.world.item;

public class CreativeModeTabs {
}
