// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty (host class; not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty m_156003_(String name, List<Direction> values) {
        return new DirectionProperty(name, values);
    }
}
