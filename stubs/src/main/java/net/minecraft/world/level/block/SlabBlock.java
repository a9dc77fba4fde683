// Stand-in for Minecraft's net.minecraft.world.level.block.SlabBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = BlockStateProperties.f_61397_;

    public SlabBlock(String id) {
        super(id);
        partial();
        // No waterlogged property here, unlike the real slab.
        prop(f_56353_, SlabType.BOTTOM);
    }

    @Override
    public VoxelShape shapeOf(BlockState state) {
        return switch (state.m_61143_(f_56353_)) {
            case BOTTOM -> Shapes.m_83048_(0, 0, 0, 1, 0.5, 1);
            case TOP -> Shapes.m_83048_(0, 0.5, 0, 1, 1, 1);
            case DOUBLE -> Shapes.m_83144_();
        };
    }

    @Override
    public boolean fullCube(BlockState state) {
        return state.m_61143_(f_56353_) == SlabType.DOUBLE;
    }
}
