// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity (host class; not the real game).
package net.minecraft.world.entity.item;

public class FallingBlockEntity {
}
