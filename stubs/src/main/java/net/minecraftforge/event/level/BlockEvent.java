// Stand-in for Forge's net.minecraftforge.event.level.BlockEvent (host class; not the real game).
package net.minecraftforge.event.level;

public class BlockEvent {
    public static class BreakEvent {
    }
    public static class EntityPlaceEvent {
    }
}
