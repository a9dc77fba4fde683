// Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent (host class; not the real game).
package net.minecraftforge.event.entity;

public class SpawnPlacementRegisterEvent {
    public static class Operation {
    }
}
