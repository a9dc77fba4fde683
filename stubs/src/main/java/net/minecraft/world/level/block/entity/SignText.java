// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignText (host class; not the real game).
package net.minecraft.world.level.block.entity;

public class SignText {
}
