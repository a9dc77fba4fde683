// Stand-in for Forge's net.minecraftforge.event.TickEvent (host class; not the real game).
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent {
    }
    public static class LevelTickEvent {
    }
    public static class Phase {
    }
    public static class PlayerTickEvent {
    }
    public static class ServerTickEvent {
    }
}
