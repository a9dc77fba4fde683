// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (host class; not the real game).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

// One block with one set of property values. States are interned by their block, so == compares them.
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final int id;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, int id) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.id = id;
    }

    public int id() {
        return id;
    }

    public Map<Property<?>, Comparable<?>> values() {
        return values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block b) {
        return block == b;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contents().contains(block);
    }

    public boolean m_60795_() {
        return block.isAirBlock();
    }

    public boolean m_247087_() {
        return block.isReplaceable();
    }

    /**
     * Level and position are ignored here; Minecraft hands them to the block, whose shape may
     * depend on where it stands.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.shapeOf(this);
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        VoxelShape s = block.shapeOf(this);
        if (s.m_83281_()) return false;
        if (block.fullCube(this)) return true;
        // a partial shape is sturdy on a face only where it fills that whole face
        for (net.minecraft.world.phys.AABB b : s.m_83299_()) {
            // Each box must cover the face alone, whereas Minecraft joins all boxes first, so
            // boxes that only together fill a face are sturdy there but not here.
            boolean covers = switch (face.m_122434_()) {
                case X -> b.f_82289_ <= 0 && b.f_82292_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1
                        && (face == Direction.EAST ? b.f_82291_ >= 1 : b.f_82288_ <= 0);
                case Y -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1
                        && (face == Direction.UP ? b.f_82292_ >= 1 : b.f_82289_ <= 0);
                case Z -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1
                        && (face == Direction.SOUTH ? b.f_82293_ >= 1 : b.f_82290_ <= 0);
            };
            if (covers) return true;
        }
        return false;
    }

    public FluidState m_60819_() {
        return FluidState.of(block.fluidName());
    }

    public SoundType m_60827_() {
        return block.soundType();
    }

    public boolean m_155947_() {
        return block.hasBlockEntity();
    }

    public boolean m_280296_() {
        return !block.isReplaceable() && block.fullCube(this);
    }

    public boolean m_60815_() {
        return block.opaque();
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.hardness();
    }

    public int m_60791_() {
        return block.lightOf(this);
    }

    public boolean m_61138_(Property<?> p) {
        return values.containsKey(p);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        if (value.equals(values.get(p))) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.stateWith(next);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.id();
        // Minecraft names each value through its property's m_6940_; here the value's text is
        // lowercased in the default locale instead.
        return block.id() + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + String.valueOf(e.getValue()).toLowerCase())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
