// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil (host class; not the real game).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** What the entity runs into this tick moving by its motion: the nearest entity before any block. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Level level = projectile.m_9236_();
        Vec3 motion = projectile.m_20184_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0D), canHit);
        return entityHit != null ? entityHit : hit;
    }

    /** The entity nearest to from whose box (grown by 0.3) the segment from-to passes through. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
                                           Predicate<Entity> canHit) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_45933_(projectile, area)) {
            if (!canHit.test(e)) continue;
            Optional<Vec3> clip = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                    at = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }

    /** The arrow a mob shoots: an ordinary arrow from its eyes, with damage from the draw. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float velocity) {
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        arrow.m_36781_(velocity * 2.0F + shooter.m_217043_().m_188583_() * 0.25D);
        return arrow;
    }
}
