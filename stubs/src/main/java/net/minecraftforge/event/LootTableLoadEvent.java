// Stand-in for Forge's net.minecraftforge.event.LootTableLoadEvent (host class; not the real game).
package net.minecraftforge.event;

public class LootTableLoadEvent {
}
