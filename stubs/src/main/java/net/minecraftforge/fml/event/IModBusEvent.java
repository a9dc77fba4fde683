// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent (host class; not the real game).
package net.minecraftforge.fml.event;

/** Marks events that are posted on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
