// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter (host class; not the real game).
package net.minecraft.world.level;

import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    BlockHitResult m_45547_(ClipContext context);

    int m_141937_();

    int m_141928_();

    default int m_151558_() {
        return m_141937_() + m_141928_();
    }
}
