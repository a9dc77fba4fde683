// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Half (host class; not the real game).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP,
    BOTTOM
}
