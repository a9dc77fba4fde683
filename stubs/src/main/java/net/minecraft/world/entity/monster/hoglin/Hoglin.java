// Stand-in for Minecraft's net.minecraft.world.entity.monster.hoglin.Hoglin (host class; not the real game).
package net.minecraft.world.entity.monster.hoglin;

public class Hoglin {
}
