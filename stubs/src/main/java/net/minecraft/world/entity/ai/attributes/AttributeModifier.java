// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static class Operation {
    }
}
