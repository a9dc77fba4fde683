// Stand-in for Minecraft's net.minecraft.world.level.block.RotatedPillarBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> f_55923_ = BlockStateProperties.f_61365_;

    public RotatedPillarBlock(String id) {
        super(id);
        // Placement here never copies the clicked face's axis, unlike Minecraft.
        prop(f_55923_, Direction.Axis.Y);
    }
}
