// Stand-in for Minecraft's net.minecraft.world.entity.monster.piglin.AbstractPiglin (host class; not the real game).
package net.minecraft.world.entity.monster.piglin;

public class AbstractPiglin {
}
