/*
 * Finds or checks a destination for an entity by building its bounding box at a foot position and
 * passing it to SummonPlacement.isSafeBox. findSafeSpot scans a vertical column through
 * isStandable. hasLoadedArea separately checks that every chunk under a box is loaded.
 */
package net.evviria.herobrine.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class TeleportHelper {

	private TeleportHelper() {}

	/**
	 * Searches outward from the given Y, trying the block below before the
	 * block above at each distance. The horizontal position is kept.
	 */
	@Nullable
	public static Vec3 findSafeSpot(ServerLevel level, Entity entity,
			double x, double y, double z, int verticalSearch) {
		// Returns null on non-finite input, on an unloaded base chunk, or when no standable block
		// lies in range.
		if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return null;
		BlockPos base = BlockPos.m_274561_(x, y, z);
		if (level.m_7726_().m_7131_(base.m_123341_() >> 4, base.m_123343_() >> 4) == null) return null;
		// The range is clamped to between 0 and the level height. With range 2 the order is base,
		// base-1, base+1, base-2, base+2.
		int range = Mth.m_14045_(verticalSearch, 0, level.m_141928_());
		for (int dy = 0; dy <= range; dy++) {
			BlockPos below = base.m_6625_(dy);
			// The result is built from the block the same way isStandable tested it, so the
			// returned point is the one that passed.
			if (isStandable(level, entity, below)) return Vec3.m_82539_(below);
			if (dy != 0) {
				BlockPos above = base.m_6630_(dy);
				if (isStandable(level, entity, above)) return Vec3.m_82539_(above);
			}
		}
		return null;
	}

	public static boolean hasLoadedArea(ServerLevel level, AABB box) {
		if (!Double.isFinite(box.f_82288_) || !Double.isFinite(box.f_82291_)
				|| !Double.isFinite(box.f_82290_) || !Double.isFinite(box.f_82293_)) return false;
		// Unlike isSafeBox, this adds no padding or epsilon, so only the chunks under the box's
		// own X and Z extent are checked.
		int minX = Mth.m_14107_(box.f_82288_) >> 4;
		int maxX = Mth.m_14107_(box.f_82291_) >> 4;
		int minZ = Mth.m_14107_(box.f_82290_) >> 4;
		int maxZ = Mth.m_14107_(box.f_82293_) >> 4;
		// Areas spanning more than 33 chunks on either axis are refused, which keeps the loop
		// bounded.
		if (maxX - minX > 32 || maxZ - minZ > 32) return false;
		for (int chunkX = minX; chunkX <= maxX; chunkX++) {
			for (int chunkZ = minZ; chunkZ <= maxZ; chunkZ++) {
				if (level.m_7726_().m_7131_(chunkX, chunkZ) == null) return false;
			}
		}
		return true;
	}

	public static boolean isStandable(ServerLevel level, Entity entity, BlockPos feet) {
		return isSafeDestination(level, entity, Vec3.m_82539_(feet));
	}

	public static boolean isSafeDestination(ServerLevel level, Entity entity, Vec3 feet) {
		// Uses the dimensions the entity reports for its current pose.
		return isSafeDestination(level, entity, feet, entity.m_6972_(entity.m_20089_()));
	}

	public static boolean isSafeDestination(ServerLevel level, Entity entity,
			Vec3 feet, EntityDimensions dimensions) {
		// A zero or negative width or height is rejected before any box is built.
		if (!Double.isFinite(feet.f_82479_) || !Double.isFinite(feet.f_82480_) || !Double.isFinite(feet.f_82481_)
				|| dimensions.f_20377_ <= 0F || dimensions.f_20378_ <= 0F) {
			return false;
		}
		AABB box = dimensions.m_20384_(feet.f_82479_, feet.f_82480_, feet.f_82481_);
		return SummonPlacement.isSafeBox(level, entity, box);
	}
}
