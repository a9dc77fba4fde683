// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent (host class; not the real game).
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
    public static class EntityInteract {
    }
    public static class EntityInteractSpecific {
    }
    public static class RightClickBlock {
    }
}
