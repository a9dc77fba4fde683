/*
 * Handles the eye item's two uses. Used on a block, it checks the block type, asks
 * HerobrineEvents.shrineProblem whether the structure is valid, and then reads and sets the eyed
 * flag in HerobrineData; on success it tells nearby players and awards shrine_eye. Used in the
 * air, it reads Presence.dread for the player and turns that value into a message band, a sound
 * pitch and a particle count. The tooltip adds a third line when REQUIRE_EYE reads false.
 */
package net.evviria.herobrine.item;

import java.util.List;

import net.evviria.herobrine.HerobrineConfig;
import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.entity.HerobrineData;
import net.evviria.herobrine.event.HerobrineEvents;
import net.evviria.herobrine.event.Presence;
import net.evviria.herobrine.registry.HerobrineSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/** Herobrine's Eye. Set onto a shrine it marks that shrine as eyed; used in the
 *  air it shows how much dread the holder has built up. */
public class RemovedEyeItem extends Item {

    public RemovedEyeItem(Properties props) { super(props); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    // EYES ONTO THE SHRINE — consumed unless in creative. Marks the shrine as eyed,
    // after checking the shrine is built right and has no eye yet.
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        // Any block other than Blocks.f_50134_ returns PASS, which leaves the click to other
        // handling.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50134_)) return InteractionResult.PASS;
        // The client, and any user that is not a ServerPlayer, get SUCCESS with no checks, so
        // every check and change happens on the server.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        if (!(ctx.m_43723_() instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // A null result means the shrine is valid. Otherwise the returned text is appended to the
        // message key, so a problem of x selects message.herobrine_recrafted.eye.wrong.x.
        String problem = HerobrineEvents.shrineProblem(sl, pos);
        if (problem != null) {
            sl.m_5594_(null, pos, HerobrineSounds.SHRINE_REJECT.get(), SoundSource.BLOCKS, 0.8F, 1.2F);
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.eye.wrong." + problem)
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            // A rejected shrine returns CONSUME without shrinking the stack, so the user keeps the
            // eye.
            return InteractionResult.CONSUME;
        }
        HerobrineData data = HerobrineData.get(sl);
        // The eyed state is stored per position in HerobrineData, so a second eye on the same
        // shrine is refused and is also not consumed.
        if (data.eyed(sl, pos)) {
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.eye.already")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
            return InteractionResult.CONSUME;
        }
        // The flag is set before the stack shrinks and the effects play, and nothing later in this
        // method clears it.
        data.setEyed(sl, pos, true);
        if (!sp.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
        sl.m_5594_(null, pos, HerobrineSounds.EYE_AWAKEN.get(), SoundSource.BLOCKS, 1.6F, 1.0F);
        // Three particle bursts are centred on the block: 60 just above it, 30 spread flat across
        // 1.2 in each horizontal direction, and a single one at 1.2 above.
        sl.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                60, 0.4, 0.3, 0.4, 0.25);
        sl.m_8767_(ParticleTypes.f_123745_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5,
                30, 1.2, 0.1, 1.2, 0.01);
        sl.m_8767_(ParticleTypes.f_123747_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5,
                1, 0, 0, 0, 0.0);
        // Every ServerPlayer inside the user's box grown by 32 in each direction gets the message,
        // and that includes the user.
        for (ServerPlayer p : sl.m_45976_(ServerPlayer.class,
                sp.m_20191_().m_82400_(32))) {
            p.m_5661_(Component.m_237115_("message.herobrine_recrafted.eye.set")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
        }
        HerobrineMod.award(sp, "shrine_eye");
        return InteractionResult.CONSUME;
    }

    // SCRYING — eye to the sky and feel how close his gaze is.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            float s = Presence.dread(sp);
            // Bands split at 20, 45 and 70, so a dread of 50 selects band 2. The same value gives
            // a pitch of 0.7 + 50 / 200 = 0.95 and 6 + 10 = 16 particles.
            String band = s < 20 ? "0" : s < 45 ? "1" : s < 70 ? "2" : "3";
            sl.m_5594_(null, sp.m_20183_(), HerobrineSounds.EYE_USE.get(),
                    SoundSource.PLAYERS, 0.9F, 0.7F + s / 200F);
            // Only band 3, a dread of 70 or more, is shown in dark red.
            sp.m_5661_(Component.m_237115_("message.herobrine_recrafted.eye.dread." + band)
                    .m_130944_(s >= 70 ? ChatFormatting.DARK_RED : ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), true);
            sl.m_8767_(ParticleTypes.f_123789_, sp.m_20185_(), sp.m_20188_() - 0.2, sp.m_20189_(),
                    6 + (int) (s / 5F), 0.3, 0.2, 0.3, 0.03);
            // The 40 on m_36335_ is set only on the server path, after the message and effects.
            player.m_36335_().m_41524_(this, 40);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.removed_eye")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.removed_eye.use")
                .m_130940_(ChatFormatting.GRAY));
        boolean need = true;
        // If reading the config throws, need stays true, so the optional line appears only when
        // the value is actually read as false.
        try { need = HerobrineConfig.REQUIRE_EYE.get(); } catch (Exception ignored) {}
        if (!need) {
            tip.add(Component.m_237115_("tooltip.herobrine_recrafted.removed_eye.optional")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
