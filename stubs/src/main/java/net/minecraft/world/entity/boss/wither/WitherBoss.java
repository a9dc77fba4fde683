// Stand-in for Minecraft's net.minecraft.world.entity.boss.wither.WitherBoss (host class; not the real game).
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
