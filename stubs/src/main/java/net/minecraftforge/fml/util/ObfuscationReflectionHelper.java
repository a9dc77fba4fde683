// Stand-in for Forge's net.minecraftforge.fml.util.ObfuscationReflectionHelper (host class; not the real game).
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
