// Stand-in for Minecraft's net.minecraft.world.level.block.StandingSignBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StandingSignBlock extends Block {
    public static final IntegerProperty f_56987_ = BlockStateProperties.f_61390_;

    public StandingSignBlock(String id) {
        super(id);
        hard(1.0F).noCollision().sound(SoundType.WOOD).entity();
        // Only rotation is defined; the real sign also has waterlogged, which throws here if read.
        prop(f_56987_, 0);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SignBlockEntity(pos, state);
    }
}
