// Stand-in for Minecraft's net.minecraft.world.entity.animal.frog.Tadpole (host class; not the real game).
package net.minecraft.world.entity.animal.frog;

public class Tadpole {
}
