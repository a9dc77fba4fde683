// Stand-in for Minecraft's net.minecraft.world.level.GameRules (host class; not the real game).
package net.minecraft.world.level;

public class GameRules {
}
