// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (host class; not the real game).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Extra data kept at a block position (signs, chests...).
public class BlockEntity {
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected Level f_58857_;
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /**
     * Only raises the flag read by isChanged; the real setChanged also tells the level that the
     * block entity at this position changed.
     */
    public void m_6596_() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
