// Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;

    public LeavesBlock(String id) {
        super(id);
        hard(0.2F).clear().sound(SoundType.GRASS);
        // No distance or waterlogged property, unlike the real leaves.
        prop(f_54419_, false);
    }
}
