/*
 * Moves the user up to twelve blocks along their line of sight when the item is used. On the
 * server it traces a ray from the eyes and backs off from any block that the ray hits. It then
 * asks TeleportHelper.findSafeSpot for a landing point near that target. Only when a point is
 * found does it move the player, play particles and a sound, set 60 on the item through m_36335_,
 * and call m_41622_ with 1 on the stack.
 */
package net.evviria.herobrine.item;

import java.util.List;

import net.evviria.herobrine.registry.HerobrineSounds;
import net.evviria.herobrine.util.TeleportHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Blink a few blocks where you look. */
public class CorruptedShardItem extends Item {

    public CorruptedShardItem(Properties props) { super(props); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Everything below runs on the server only. Any other level gets the untouched stack back
        // at once through m_19090_.
        if (!(level instanceof ServerLevel sl)) return InteractionResultHolder.m_19090_(stack);

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The look vector scaled by 12 gives the farthest point the blink can aim at.
        Vec3 end = eye.m_82549_(look.m_82490_(12));
        // The ray stops at block collision shapes and ignores fluids, so aiming across water aims
        // at whatever lies beyond the water, not at its surface.
        HitResult hit = level.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // On a hit, the target moves 0.6 back along the look vector so that it sits in front of
        // the struck face instead of inside the block. On a miss, the full 12-block end point is
        // used.
        Vec3 target = hit.m_6662_() == HitResult.Type.MISS
                ? end : hit.m_82450_().m_82546_(look.m_82490_(0.6));

        // The player ends up at the point this search returns, not at the raw target. The search
        // receives the target's coordinates and 4.
        Vec3 spot = TeleportHelper.findSafeSpot(sl,
                player, target.f_82479_, target.f_82480_, target.f_82481_, 4);
        // When no spot is found, the use ends through m_19100_ before any particles, sound,
        // m_36335_ entry or m_41622_ call.
        if (spot == null) return InteractionResultHolder.m_19100_(stack);

        // The first burst is sent before the move, so it marks the point the player left, while
        // the second marks the arrival point.
        sl.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                30, 0.3, 0.6, 0.3, 0.05);
        player.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        player.f_19789_ = 0;
        sl.m_8767_(ParticleTypes.f_123789_, spot.f_82479_, spot.f_82480_ + 1, spot.f_82481_, 30, 0.3, 0.6, 0.3, 0.05);
        sl.m_5594_(null, player.m_20183_(), HerobrineSounds.BLINK.get(),
                SoundSource.PLAYERS, 1.0F, 1.2F);
        player.m_36335_().m_41524_(this, 60);
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.corrupted_shard")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.corrupted_shard.use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
