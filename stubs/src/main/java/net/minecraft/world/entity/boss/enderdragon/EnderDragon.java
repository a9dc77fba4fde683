// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EnderDragon (host class; not the real game).
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon {
}
