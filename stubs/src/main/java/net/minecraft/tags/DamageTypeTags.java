// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags (host class; not the real game).
package net.minecraft.tags;

public class DamageTypeTags {
}
