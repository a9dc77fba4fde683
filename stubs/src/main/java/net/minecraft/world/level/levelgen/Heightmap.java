// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (host class; not the real game).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    // Which blocks count for each height map.
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        /**
         * Here a state counts when its collision shape, asked with null level and position, is not
         * empty; the game instead tests whether the state blocks motion.
         */
        OCEAN_FLOOR_WG(s -> !s.m_60812_(null, null).m_83281_()),
        OCEAN_FLOOR(s -> !s.m_60812_(null, null).m_83281_()),
        MOTION_BLOCKING(s -> !s.m_60812_(null, null).m_83281_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (!s.m_60812_(null, null).m_83281_() || !s.m_60819_().m_76178_())
                && !(s.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public Predicate<BlockState> m_64299_() {
            return counts;
        }
    }
}
