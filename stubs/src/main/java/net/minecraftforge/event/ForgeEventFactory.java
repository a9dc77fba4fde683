// Stand-in for Forge's net.minecraftforge.event.ForgeEventFactory (host class; not the real game).
package net.minecraftforge.event;

public class ForgeEventFactory {
}
