// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties (host class; not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

// The shared property objects; block classes point their own constants at these.
public class BlockStateProperties {
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61435_ = BooleanProperty.m_61465_("hanging");
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    public static final IntegerProperty f_155993_ = IntegerProperty.m_61631_("candles", 1, 4);
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /**
     * Minecraft orders horizontal facing north, east, south, west; this stub's order differs, so
     * m_6908_ walks the values in another sequence.
     */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final DirectionProperty f_155997_ = DirectionProperty.m_156003_("vertical_direction",
            List.of(Direction.UP, Direction.DOWN));
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
}
