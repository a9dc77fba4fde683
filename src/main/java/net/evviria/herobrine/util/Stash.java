package net.evviria.herobrine.util;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Safe storage for player belongings.
 *
 * <p>Items and XP are kept in the player's persisted data, which survives
 * respawns, and are handed back later with a message.
 */
public final class Stash {

	/**
	 * Flush clears this key and the two below together, so the XP total and the reason never
	 * outlive the items they came with.
	 */
	private static final String ITEMS = "herobrine_recrafted.stash";
	private static final String XP = "herobrine_recrafted.stash_xp";
	private static final String WHY = "herobrine_recrafted.stash_why";

	private Stash() {}

	public static CompoundTag persisted(Player player) {
		CompoundTag root = player.getPersistentData();
		if (!root.m_128441_("PlayerPersisted")) root.m_128365_("PlayerPersisted", new CompoundTag());
		return root.m_128469_("PlayerPersisted");
	}

	/**
	 * Alive and connected — hand it to them directly. Otherwise it goes into
	 * their persisted data, for {@link #flush} to return later.
	 */
	public static void give(ServerPlayer player, Collection<ItemStack> stacks, int xp, String why) {
		// When this holds, nothing is handed out now and everything waits in the stash.
		if (!player.m_6084_() || player.m_9232_()) {
			put(player, stacks, xp, why);
			return;
		}
		for (ItemStack stack : stacks) hand(player, stack);
		if (xp > 0) ExperienceOrb.m_147082_(player.m_284548_(), player.m_20182_(), xp);
	}

	public static void put(Player player, Collection<ItemStack> stacks, int xp, String why) {
		CompoundTag stash = persisted(player);
		// 10 = compound tag type
		ListTag items = stash.m_128437_(ITEMS, 10);
		for (ItemStack stack : stacks) {
			if (!stack.m_41619_()) items.add(stack.m_41739_(new CompoundTag()));
		}
		stash.m_128365_(ITEMS, items);
		// Both of these add to what is already stored. Items append to the existing list and XP
		// sums, but the reason is overwritten, so the last non-null reason wins.
		if (xp > 0) stash.m_128405_(XP, stash.m_128451_(XP) + xp);
		if (why != null) stash.m_128359_(WHY, why);
	}

	public static boolean has(Player player) {
		CompoundTag stash = persisted(player);
		// A stored reason on its own does not count as something to return.
		return !stash.m_128437_(ITEMS, 10).isEmpty() || stash.m_128451_(XP) > 0;
	}

	/** Return everything to a player who is alive. */
	public static void flush(ServerPlayer player) {
		if (!player.m_6084_() || !has(player)) return;
		CompoundTag stash = persisted(player);
		ListTag items = stash.m_128437_(ITEMS, 10);
		int xp = stash.m_128451_(XP);
		// With no stored reason, the message key ends in ".kept".
		String why = stash.m_128441_(WHY) ? stash.m_128461_(WHY) : "kept";
		// Keys are removed before anything is handed out, so a second flush finds nothing and
		// cannot return the same items twice.
		stash.m_128473_(ITEMS);
		stash.m_128473_(XP);
		stash.m_128473_(WHY);
		for (int i = 0; i < items.size(); i++) hand(player, ItemStack.m_41712_(items.m_128728_(i)));
		if (xp > 0) player.m_6756_(xp);
		player.m_5661_(Component.m_237115_("message.herobrine_recrafted.stash." + why)
				.m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
	}

	/** Into the inventory; whatever doesn't fit drops at their feet. */
	private static void hand(ServerPlayer player, ItemStack stack) {
		if (stack.m_41619_()) return;
		if (!player.m_150109_().m_36054_(stack)) {
			// Rechecked after the insert attempt, so an emptied stack is never dropped.
			if (!stack.m_41619_()) player.m_36176_(stack, false);
		}
	}

	/** Total experience points a player has banked, progress bar included. */
	public static int totalXp(Player player) {
		int pts = 0;
		// Adds the cost of each full level i to i+1. Level 3 with no progress gives 7 + 9 + 11 =
		// 27, and level 15 gives 315.
		for (int i = 0; i < player.f_36078_; i++) {
			// The cost brackets change at 15 and 30. For example, level 15 to 16 costs 37 and
			// level 30 to 31 costs 112.
			pts += i >= 30 ? 112 + (i - 30) * 9 : (i >= 15 ? 37 + (i - 15) * 5 : 7 + i * 2);
		}
		return pts + Math.round(player.f_36080_ * player.m_36323_());
	}

}
