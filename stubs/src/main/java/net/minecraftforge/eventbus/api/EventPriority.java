// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority (host class; not the real game).
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST; the declaration order is the run order. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
