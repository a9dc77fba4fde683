// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent (host class; not the real game).
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent {
}
