// Stand-in for Forge's net.minecraftforge.event.entity.ProjectileImpactEvent (host class; not the real game).
package net.minecraftforge.event.entity;

public class ProjectileImpactEvent {
    public static class ImpactResult {
    }
}
