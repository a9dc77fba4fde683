/*
 * Places a summoned mob near a player and judges whether an entity's bounding box is somewhere it
 * can stand. placeNear moves the mob through candidate spots and asks isSafe of each. isSafe
 * checks the mob itself and then calls isSafeBox, which TeleportHelper also uses. isSafeBox tests
 * size, world bounds, loaded chunks, the support layer, collisions, fluids and hazard blocks.
 */
package net.evviria.herobrine.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public final class SummonPlacement {

	private static final double EPSILON = 1.0E-7D;
	/**
	 * Tried in this order at each bearing, so level ground comes first, then one block up before
	 * one block down.
	 */
	private static final int[] HEIGHT_OFFSETS = {0, 1, -1, 2, -2};

	private SummonPlacement() {}

	/**
	 * Tries 12 bearings 30 degrees apart, starting along the player's yaw, with up to five heights
	 * each, so 60 spots at most, and stops at the first safe one. The mob is moved to every spot
	 * it tries, so on false it is left at the last one, bearing 11 with dy -2.
	 */
	public static boolean placeNear(ServerLevel level, Player player, Mob mob, double distance) {
		int playerBaseY = Mth.m_14107_(player.m_20186_());
		for (int bearing = 0; bearing < 12; bearing++) {
			double yawRadians = Math.toRadians(player.m_146908_() + bearing * 30D);
			int x = Mth.m_14107_(player.m_20185_() - Math.sin(yawRadians) * distance);
			int z = Mth.m_14107_(player.m_20189_() + Math.cos(yawRadians) * distance);
			for (int dy : HEIGHT_OFFSETS) {
				// The mob is centred on the block and turned to yaw plus 180, facing back toward
				// the player.
				mob.m_7678_(x + 0.5D, playerBaseY + dy, z + 0.5D, player.m_146908_() + 180F, 0F);
				if (isSafe(level, mob)) return true;
			}
		}
		return false;
	}

	public static boolean isSafe(ServerLevel level, Mob mob) {
		AABB box = mob.m_20191_();
		// A mob that is removed, not alive or in another level is rejected before any block is
		// read.
		return !mob.m_213877_() && mob.m_6084_() && mob.m_9236_() == level && isSafeBox(level, mob, box);
	}

	public static boolean isSafeBox(ServerLevel level, Entity entity, AABB entityBox) {
		// Any box side that is zero, negative or longer than 64 fails, which also keeps the block
		// loops below small.
		if (!Double.isFinite(entityBox.f_82288_) || !Double.isFinite(entityBox.f_82291_)
				|| !Double.isFinite(entityBox.f_82289_) || !Double.isFinite(entityBox.f_82292_)
				|| !Double.isFinite(entityBox.f_82290_) || !Double.isFinite(entityBox.f_82293_)
				|| entityBox.m_82362_() <= 0D || entityBox.m_82376_() <= 0D || entityBox.m_82385_() <= 0D
				|| entityBox.m_82362_() > 64D || entityBox.m_82376_() > 64D || entityBox.m_82385_() > 64D) {
			return false;
		}

		WorldBorder border = level.m_6857_();
		// The minus one keeps the support layer under the box inside the build height.
		if (entityBox.f_82289_ - 1D < level.m_141937_()
				|| entityBox.f_82292_ > level.m_151558_()
				|| entityBox.f_82288_ < border.m_61955_()
				|| entityBox.f_82291_ > border.m_61957_()
				|| entityBox.f_82290_ < border.m_61956_()
				|| entityBox.f_82293_ > border.m_61958_()) {
			return false;
		}

		// The box is padded by one block and converted to chunks, and the minus applies before the
		// shift. For minX 15.0 and maxX 16.6 this gives chunks 0 through 1.
		int minimumChunkX = Mth.m_14107_(entityBox.f_82288_ - EPSILON) - 1 >> 4;
		int maximumChunkX = Mth.m_14107_(entityBox.f_82291_ + EPSILON) + 1 >> 4;
		int minimumChunkZ = Mth.m_14107_(entityBox.f_82290_ - EPSILON) - 1 >> 4;
		int maximumChunkZ = Mth.m_14107_(entityBox.f_82293_ + EPSILON) + 1 >> 4;
		for (int chunkX = minimumChunkX; chunkX <= maximumChunkX; chunkX++) {
			for (int chunkZ = minimumChunkZ; chunkZ <= maximumChunkZ; chunkZ++) {
				if (level.m_7726_().m_7131_(chunkX, chunkZ) == null) return false;
			}
		}

		// Every column under the box needs a support block with no fluid, no hazard and a sturdy
		// upward face. The epsilons keep a box from x 0.0 to 1.0 on column 0 alone.
		int supportY = Mth.m_14107_(entityBox.f_82289_ + EPSILON) - 1;
		for (int x = Mth.m_14107_(entityBox.f_82288_ + EPSILON); x <= Mth.m_14107_(entityBox.f_82291_ - EPSILON); x++) {
			for (int z = Mth.m_14107_(entityBox.f_82290_ + EPSILON); z <= Mth.m_14107_(entityBox.f_82293_ - EPSILON); z++) {
				BlockPos supportPos = new BlockPos(x, supportY, z);
				BlockState support = level.m_8055_(supportPos);
				if (!support.m_60819_().m_76178_()
						|| hasDangerousSurface(support)
						|| !support.m_60783_(level, supportPos, Direction.UP)) {
					return false;
				}
			}
		}

		// Fails on any collision or liquid inside the box, and then on a hazard block in any cell
		// the box occupies.
		if (!level.m_45756_(entity, entityBox) || level.m_46855_(entityBox)) return false;
		for (BlockPos pos : BlockPos.m_121976_(
				Mth.m_14107_(entityBox.f_82288_ + EPSILON),
				Mth.m_14107_(entityBox.f_82289_ + EPSILON),
				Mth.m_14107_(entityBox.f_82290_ + EPSILON),
				Mth.m_14107_(entityBox.f_82291_ - EPSILON),
				Mth.m_14107_(entityBox.f_82292_ - EPSILON),
				Mth.m_14107_(entityBox.f_82293_ - EPSILON))) {
			if (hasDangerousSurface(level.m_8055_(pos))) return false;
		}
		return true;
	}

	/**
	 * True for blocks in the tag and for the listed blocks, but the last two count only while
	 * their boolean property is true.
	 */
	private static boolean hasDangerousSurface(BlockState state) {
		return state.m_204336_(BlockTags.f_13076_)
				|| state.m_60713_(Blocks.f_50450_)
				|| state.m_60713_(Blocks.f_50128_)
				|| state.m_60713_(Blocks.f_152499_)
				|| state.m_60713_(Blocks.f_50685_)
				|| state.m_60713_(Blocks.f_50070_)
				|| state.m_60713_(Blocks.f_152588_)
				|| ((state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_))
						&& state.m_61143_(BlockStateProperties.f_61443_));
	}
}
