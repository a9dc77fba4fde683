/*
 * Applies MobEffects.f_19611_ to a player whose stack runs m_6883_ while that player stands in low
 * light. The check runs only when level.f_46443_ is false, and only on every 40th value of
 * player.f_19797_. The effect is applied when both block and sky light at the player's block are
 * under 5, and the tooltip adds two lines.
 */
package net.evviria.herobrine.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

import org.jetbrains.annotations.Nullable;

/** Carrying it in real darkness grants a status effect. */
public class HerobrineTokenItem extends Item {

    public HerobrineTokenItem(Properties props) { super(props); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean held) {
        // Returns at once when level.f_46443_ is set, when the entity is not a player, or when
        // f_19797_ is not a multiple of 40. For example, a counter of 80 runs the light check and
        // 81 does not.
        if (level.f_46443_ || !(entity instanceof Player player) || player.f_19797_ % 40 != 0) return;
        // Both light layers must be under 5. A cave lit to 7 by a torch fails, and so does an
        // unlit spot that gets sky light of 15.
        if (level.m_45517_(LightLayer.BLOCK, player.m_20183_()) < 5
                && level.m_45517_(LightLayer.SKY, player.m_20183_()) < 5) {
            // Amplifier 0, ambient true, particles hidden and icon shown. The duration of 260 is
            // longer than the gap of 40 between checks, so passing checks keep renewing the
            // effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, true, false, true));
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.herobrine_token")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tip.add(Component.m_237115_("tooltip.herobrine_recrafted.herobrine_token.use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
