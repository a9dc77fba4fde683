// Stand-in for Minecraft's net.minecraft.world.entity.animal.Cat (host class; not the real game).
package net.minecraft.world.entity.animal;

public class Cat {
}
