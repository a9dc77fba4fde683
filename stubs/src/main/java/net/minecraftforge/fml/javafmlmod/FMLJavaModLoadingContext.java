// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (host class; not the real game).
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
