// Stand-in for Minecraft's net.minecraft.world.entity.animal.axolotl.Axolotl (host class; not the real game).
package net.minecraft.world.entity.animal.axolotl;

public class Axolotl {
}
