// Stand-in for Minecraft's net.minecraft.world.entity.animal.goat.Goat (host class; not the real game).
package net.minecraft.world.entity.animal.goat;

public class Goat {
}
