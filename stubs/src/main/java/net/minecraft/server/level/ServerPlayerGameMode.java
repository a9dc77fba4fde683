// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (host class; not the real game).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() {
        return this.gameModeForPlayer;
    }

    public GameType m_9293_() {
        return this.previousGameModeForPlayer;
    }

    public boolean m_143473_(GameType type) {
        if (type == this.gameModeForPlayer) return false;
        this.previousGameModeForPlayer = this.gameModeForPlayer;
        this.gameModeForPlayer = type;
        type.updatePlayerAbilities(this.f_9245_.m_150110_());
        return true;
    }

    /** The player breaks a block: Forge's BreakEvent first (cancel keeps the block), then the level breaks it (no drop in creative). */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = this.f_9245_.m_284548_();
        BlockState state = level.m_8055_(pos);
        // Adventure mode always refuses here. Minecraft lets an adventure player break a block
        // that the held item's CanDestroy list names.
        if (state.m_60795_() || this.gameModeForPlayer == GameType.SPECTATOR || this.gameModeForPlayer == GameType.ADVENTURE) return false;
        BlockEvent.BreakEvent ev = new BlockEvent.BreakEvent(level, pos, state, this.f_9245_);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        boolean broken = level.m_46953_(pos, !this.isCreative(), this.f_9245_);
        if (broken && !this.isCreative() && ev.getExpToDrop() > 0) {
            net.minecraft.world.entity.ExperienceOrb.m_147082_(level, net.minecraft.world.phys.Vec3.m_82512_(pos), ev.getExpToDrop());
        }
        return broken;
    }

    /** Using the held item in the air (not while it cools down). */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (this.gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        // No RightClickItem event is posted. Minecraft's Forge version posts it first and returns
        // its cancellation result when it is cancelled.
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> h = stack.m_41682_(level, player, hand);
        ItemStack result = h.m_19095_();
        if (result == stack && result.m_41613_() == count) return h.m_19089_();
        if (this.isCreative() && result == stack) result.m_41764_(count);
        player.m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        return h.m_19089_();
    }

    /** Using the held item on a block: Forge's RightClickBlock first (cancel wins), then the item. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (this.gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock ev = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        // The clicked block itself never reacts here. Minecraft first lets the block handle the
        // click, unless the player sneaks while holding an item, and uses the item only when the
        // block passes.
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        UseOnContext ctx = new UseOnContext(player, hand, hit);
        if (this.isCreative()) {
            int count = stack.m_41613_();
            InteractionResult r = stack.m_41661_(ctx);
            stack.m_41764_(count);
            return r;
        }
        return stack.m_41661_(ctx);
    }

    public boolean isCreative() {
        return this.gameModeForPlayer.isCreative();
    }
}
