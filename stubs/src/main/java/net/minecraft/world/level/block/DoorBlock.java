// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;

    public DoorBlock(String id) {
        super(id);
        hard(3.0F).partial(net.minecraft.world.phys.shapes.Shapes.m_83048_(0, 0, 0, 1, 1, 0.1875)).sound(SoundType.WOOD);
        // Half here takes top and bottom, where the real door's half is upper or lower; hinge and
        // powered are absent.
        prop(BlockStateProperties.f_61374_, Direction.NORTH).prop(f_52727_, false).prop(BlockStateProperties.f_61402_, Half.BOTTOM);
    }
}
