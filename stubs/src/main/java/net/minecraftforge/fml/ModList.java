// Stand-in for Forge's net.minecraftforge.fml.ModList (host class; not the real game).
package net.minecraftforge.fml;

public class ModList {
}
