// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument (host class; not the real game).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public static class Anchor {
    }
}
