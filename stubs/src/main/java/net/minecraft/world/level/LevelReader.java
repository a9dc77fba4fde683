// Stand-in for Minecraft's net.minecraft.world.level.LevelReader (host class; not the real game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    int m_45517_(LightLayer layer, BlockPos pos);

    int m_7445_();

    int m_46803_(BlockPos pos);

    boolean m_45527_(BlockPos pos);

    boolean m_46749_(BlockPos pos);

    boolean m_46805_(BlockPos pos);

    DimensionType m_6042_();

    WorldBorder m_6857_();

    boolean m_45756_(Entity entity, AABB box);

    boolean m_45786_(AABB box);

    boolean m_46855_(AABB box);

    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);

    int m_6924_(Heightmap.Types type, int x, int z);

    boolean m_5776_();
}
