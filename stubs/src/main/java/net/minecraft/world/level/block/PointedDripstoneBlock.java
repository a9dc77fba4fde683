// Stand-in for Minecraft's net.minecraft.world.level.block.PointedDripstoneBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = BlockStateProperties.f_155997_;

    public PointedDripstoneBlock(String id) {
        super(id);
        hard(1.5F).partial(net.minecraft.world.phys.shapes.Shapes.m_83048_(0.3125, 0, 0.3125, 0.6875, 1, 0.6875));
        // Only the direction is defined; the real block also has thickness and waterlogged.
        prop(f_154009_, Direction.UP);
    }
}
