// Stand-in for Minecraft's net.minecraft.world.level.block.LanternBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    public static final BooleanProperty f_153459_ = BlockStateProperties.f_61435_;

    public LanternBlock(String id, int light) {
        super(id);
        hard(3.5F).partial(net.minecraft.world.phys.shapes.Shapes.m_83048_(0.3125, 0, 0.3125, 0.6875, 0.5625, 0.6875)).sound(SoundType.LANTERN).light(light);
        // Only hanging is defined; the real lantern also has waterlogged.
        prop(f_153459_, false);
    }
}
