// Stand-in for Minecraft's net.minecraft.world.entity.animal.Pig (host class; not the real game).
package net.minecraft.world.entity.animal;

public class Pig {
}
