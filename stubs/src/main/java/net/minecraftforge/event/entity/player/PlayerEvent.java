// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent (host class; not the real game).
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerChangedDimensionEvent {
    }
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerRespawnEvent {
    }
    public static class StartTracking {
    }
}
