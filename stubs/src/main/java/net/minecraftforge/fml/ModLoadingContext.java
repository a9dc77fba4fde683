// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext (host class; not the real game).
package net.minecraftforge.fml;

public class ModLoadingContext {
}
