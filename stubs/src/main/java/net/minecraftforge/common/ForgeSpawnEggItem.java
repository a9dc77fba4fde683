// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem (host class; not the real game).
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** A spawn egg whose entity type is read lazily, so the egg can be made before the type is registered. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** The entity type this egg spawns. */
    public EntityType<?> getType() {
        return typeSupplier.get();
    }

    /** Tint of the egg's layer 0 (background) or 1 (spots). */
    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    /** Used on a block: the mob appears on the clicked face, and one egg is used up outside creative. */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        if (!(ctx.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos at = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Entity spawned = getType().m_262496_(level, at, MobSpawnType.SPAWN_EGG);
        if (spawned != null) {
            Player player = ctx.m_43723_();
            if (player == null || !player.m_7500_()) {
                ctx.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.CONSUME;
    }
}
