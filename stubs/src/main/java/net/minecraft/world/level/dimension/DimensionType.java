// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType (host class; not the real game).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

// What a kind of dimension is like: fixed time, sky light, ceiling, and its build height range.
public record DimensionType(OptionalLong f_63854_, boolean f_63855_, boolean f_63856_, int f_156647_, int f_156648_) {
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true, false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(OptionalLong.of(18000L), false, true, 0, 256);
    public static final DimensionType END = new DimensionType(OptionalLong.of(6000L), false, false, 0, 256);

    public boolean m_63967_() {
        return f_63854_.isPresent();
    }
}
