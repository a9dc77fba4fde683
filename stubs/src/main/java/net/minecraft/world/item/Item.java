// Stand-in for Minecraft's net.minecraft.world.item.Item (host class; not the real game).
package net.minecraft.world.item;

public class Item {
    public static class Properties {
    }
}
