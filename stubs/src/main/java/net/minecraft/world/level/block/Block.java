// Stand-in for Minecraft's net.minecraft.world.level.block.Block (host class; not the real game).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// A block kind: its id, plain physical settings and its interned states (one object per value set).
public class Block implements ItemLike {
    // The item that places each block; block items put themselves here.
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();
    private static final List<BlockState> STATES = new ArrayList<>();

    static final int NONE = 0, FULL = 1, PARTIAL = 2;

    private final String id;
    float hardness = 1.5F;
    int shape = FULL;
    boolean opaque = true;
    boolean replaceable;
    boolean air;
    String fluid;
    boolean blockEntity;
    SoundType sound = SoundType.STONE;
    ToIntFunction<BlockState> light = s -> 0;
    VoxelShape partialShape = Shapes.m_83048_(0.25, 0.0, 0.25, 0.75, 0.75, 0.75);
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    /**
     * The game takes a block's id from its registry; here the id is passed in, and "stone" is
     * stored as "minecraft:stone".
     */
    public Block(String id) {
        this.id = id.contains(":") ? id : "minecraft:" + id;
    }

    // settings, chained by Blocks and the block classes
    Block hard(float h) { hardness = h; return this; }
    Block noCollision() { shape = NONE; opaque = false; return this; }
    Block partial(VoxelShape s) { shape = PARTIAL; opaque = false; partialShape = s; return this; }
    Block partial() { shape = PARTIAL; opaque = false; return this; }
    Block clear() { opaque = false; return this; }
    Block replaceable() { replaceable = true; return this; }
    Block light(int l) { light = s -> l; return this; }
    Block light(ToIntFunction<BlockState> l) { light = l; return this; }
    Block sound(SoundType s) { sound = s; return this; }
    Block entity() { blockEntity = true; return this; }
    Block fluid(String f) { fluid = f; shape = NONE; opaque = false; replaceable = true; hardness = 100F; return this; }
    Block air() { air = true; shape = NONE; opaque = false; replaceable = true; hardness = 0F; return this; }
    <T extends Comparable<T>> Block prop(Property<T> p, T def) { defaults.put(p, def); return this; }

    public String id() {
        return id;
    }

    public boolean isLiquid() {
        return fluid != null;
    }

    public String fluidName() {
        return fluid;
    }

    public List<Property<?>> properties() {
        return List.copyOf(defaults.keySet());
    }

    // The collision shape of a state of this block (block-local coordinates).
    public VoxelShape shapeOf(BlockState state) {
        return shape == FULL ? Shapes.m_83144_() : shape == NONE ? Shapes.m_83040_() : partialShape;
    }

    public boolean fullCube(BlockState state) {
        return shape == FULL;
    }

    public float hardness() {
        return hardness;
    }

    public boolean opaque() {
        return opaque;
    }

    public boolean isReplaceable() {
        return replaceable || air;
    }

    public boolean isAirBlock() {
        return air;
    }

    public boolean hasBlockEntity() {
        return blockEntity;
    }

    public SoundType soundType() {
        return sound;
    }

    public int lightOf(BlockState state) {
        return light.applyAsInt(state);
    }

    public BlockState stateWith(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
        BlockState s = states.get(key);
        if (s == null) {
            s = new BlockState(this, key, STATES.size());
            states.put(key, s);
            STATES.add(s);
        }
        return s;
    }

    public BlockState m_49966_() {
        if (defaultState == null) defaultState = stateWith(defaults);
        return defaultState;
    }

    /**
     * Ids here number states across all blocks in the order stateWith first makes them, so they
     * differ from the game's ids.
     */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.id();
    }

    public static BlockState m_49803_(int id) {
        return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.f_50016_.m_49966_();
    }

    // Drops the stack as an item entity at the block, slightly scattered as the game does.
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, this does no block-drops game rule check and sets no pickup delay on
        // the item.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
    }

    // The block entity a newly set state of this block gets (null for blocks without one).
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Here any entity() block gets a plain BlockEntity; in the game only EntityBlock blocks
        // make one, of their own type.
        return blockEntity ? new BlockEntity(pos, state) : null;
    }

    @Override
    public Item m_5456_() {
        // Null when no item is registered for this block, where the game gives air.
        return ITEM_BY_BLOCK.get(this);
    }

    @Override
    public String toString() {
        return id;
    }
}
