// Stand-in for Minecraft's net.minecraft.world.entity.animal.allay.Allay (host class; not the real game).
package net.minecraft.world.entity.animal.allay;

public class Allay {
}
