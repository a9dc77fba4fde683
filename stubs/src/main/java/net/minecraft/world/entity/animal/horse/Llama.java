// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.Llama (host class; not the real game).
package net.minecraft.world.entity.animal.horse;

public class Llama {
}
