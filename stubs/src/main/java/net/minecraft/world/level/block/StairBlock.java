// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;

    public StairBlock(String id) {
        super(id);
        clear();
        // Shape and waterlogged are missing, unlike the real stairs, so reading them throws here.
        prop(f_56841_, Direction.NORTH).prop(f_56842_, Half.BOTTOM);
    }
}
