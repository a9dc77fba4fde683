// Stand-in for Minecraft's net.minecraft.world.level.Explosion (host class; not the real game).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

// One blast: where, how big, who caused it, and the blocks it breaks.
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    @Nullable
    public Entity getExploder() {
        return source;
    }

    @Nullable
    public LivingEntity m_253049_() {
        // Unlike vanilla, a primed TNT's igniter is not returned.
        if (source instanceof LivingEntity le) return le;
        if (source instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public boolean fire() {
        return fire;
    }

    public BlockInteraction interaction() {
        return interaction;
    }

    // Finds the blocks inside the blast sphere that a blast can break (not bedrock, obsidian and the like).
    public void m_46061_() {
        // Vanilla casts rays weakened by blast resistance and also hurts and pushes entities; here
        // each block in the sphere that passes the hardness check is taken and no entity is
        // touched.
        toBlow.clear();
        if (interaction == BlockInteraction.KEEP) return;
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState s = level.m_8055_(p);
            float h = s.m_60800_(level, p);
            if (s.m_60795_() || h < 0 || h >= 50.0F || s.m_60734_().isLiquid()) continue;
            toBlow.add(p);
        }
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    public void m_46080_() {
        toBlow.clear();
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
