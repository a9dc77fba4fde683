// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister (host class; not the real game).
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
