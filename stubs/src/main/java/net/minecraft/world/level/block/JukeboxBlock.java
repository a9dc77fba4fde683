// Stand-in for Minecraft's net.minecraft.world.level.block.JukeboxBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlock extends Block {
    public JukeboxBlock(String id) {
        super(id);
        // No has_record property is defined, unlike the real jukebox.
        hard(2.0F).sound(SoundType.WOOD).entity();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JukeboxBlockEntity(pos, state);
    }
}
