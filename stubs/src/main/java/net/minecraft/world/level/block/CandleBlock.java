// Stand-in for Minecraft's net.minecraft.world.level.block.CandleBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CandleBlock extends Block {
    public static final IntegerProperty f_152790_ = BlockStateProperties.f_155993_;
    public static final BooleanProperty f_152791_ = BlockStateProperties.f_61443_;

    public CandleBlock(String id) {
        super(id);
        hard(0.1F).partial(net.minecraft.world.phys.shapes.Shapes.m_83048_(0.4375, 0, 0.4375, 0.5625, 0.375, 0.5625)).sound(SoundType.CANDLE);
        // Only candles and lit are defined; the real candle also has waterlogged, which throws
        // here if read.
        prop(f_152790_, 1).prop(f_152791_, false);
        light(s -> s.m_61143_(f_152791_) ? 3 * s.m_61143_(f_152790_) : 0);
    }
}
