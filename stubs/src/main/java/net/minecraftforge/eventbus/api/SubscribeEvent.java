// Stand-in for Forge's net.minecraftforge.eventbus.api.SubscribeEvent (host class; not the real game).
package net.minecraftforge.eventbus.api;

public class SubscribeEvent {
}
