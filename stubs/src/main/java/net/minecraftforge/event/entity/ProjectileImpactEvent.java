// Stand-in for Forge's net.minecraftforge.event.entity.ProjectileImpactEvent (host class; not the real game).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

/** Posted when a projectile hits something; the impact result says what the projectile does next. */
public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() {
        return ray;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public void setImpactResult(ImpactResult result) {
        this.result = result;
    }

    public ImpactResult getImpactResult() {
        return result;
    }

    public enum ImpactResult {
        /** The hit goes through as usual. */
        DEFAULT,
        /** The entity hit is skipped; the projectile flies on. */
        SKIP_ENTITY,
        /** The hit happens, and the projectile stops here. */
        STOP_AT_CURRENT,
        /** The projectile stops here without running its own hit. */
        STOP_AT_CURRENT_NO_DAMAGE
    }
}
