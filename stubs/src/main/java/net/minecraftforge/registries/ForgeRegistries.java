// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (host class; not the real game).
package net.minecraftforge.registries;

public class ForgeRegistries {
}
