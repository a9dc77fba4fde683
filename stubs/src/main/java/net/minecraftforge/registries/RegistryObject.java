// Stand-in for Forge's net.minecraftforge.registries.RegistryObject (host class; not the real game).
package net.minecraftforge.registries;

public class RegistryObject<T> {
}
