// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (host class; not the real game).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
