// Stand-in for Minecraft's net.minecraft.world.level.block.CampfireBlock (host class; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;

    public CampfireBlock(String id, int light) {
        super(id);
        hard(2.0F).partial(net.minecraft.world.phys.shapes.Shapes.m_83048_(0, 0, 0, 1, 0.4375, 1)).sound(SoundType.WOOD).entity();
        // Only lit and facing are defined; the real campfire also has signal_fire and waterlogged,
        // so reading those throws here.
        prop(f_51227_, true).prop(BlockStateProperties.f_61374_, Direction.NORTH);
        light(s -> s.m_61143_(f_51227_) ? light : 0);
    }
}
