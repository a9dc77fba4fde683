// Stand-in for Minecraft's net.minecraft.world.level.Level (host class; not the real game).
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A dimension: blocks in a map (air where nothing was set), block entities, entities, time of day,
 * weather, plain light and height maps. What a player would see or hear here (sounds, particles,
 * explosions...) goes to the shared {@link #RECORD}.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    /** What players would see and hear, in order (sounds, particles, explosions, boss bars, broadcasts). */
    public static final List<String> RECORD = new ArrayList<>();
    /** Also print each recorded line as it happens. */
    public static boolean PRINT = false;
    private static final int RECORD_LIMIT = 20000;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<Long, BlockState> blocks;
    private final Map<Long, BlockEntity> blockEntities;
    private final Map<Long, TreeSet<Integer>> columns;
    // A flat world's layers by height, under every column (as its chunk generator fills each chunk); blocks set over them are stored, air too.
    private final Map<Integer, BlockState> flat;
    private final Map<Long, Integer> lightSources;
    private final Map<Integer, Entity> entities;
    private final WorldBorder border = new WorldBorder();
    private final ChunkSource chunkSource;
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    protected int clearWeatherTime;
    protected int rainTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected GameRules gameRules = new GameRules();

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this(dimension, type, clientSide, null);
    }

    /** With a shared level: the same blocks and entities seen from the client (single player, one process). */
    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide, Level shared) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.f_46443_ = clientSide;
        this.blocks = shared == null ? new HashMap<>() : shared.blocks;
        this.blockEntities = shared == null ? new HashMap<>() : shared.blockEntities;
        this.columns = shared == null ? new HashMap<>() : shared.columns;
        this.flat = shared == null ? new HashMap<>() : shared.flat;
        this.lightSources = shared == null ? new HashMap<>() : shared.lightSources;
        this.entities = shared == null ? new LinkedHashMap<>() : shared.entities;
        this.chunkSource = makeChunkSource();
    }

    protected ChunkSource makeChunkSource() {
        return new ChunkSource(this);
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", name));
    }

    public static synchronized void record(String line) {
        if (RECORD.size() >= RECORD_LIMIT) RECORD.subList(0, RECORD_LIMIT / 2).clear();
        RECORD.add(line);
        if (PRINT) System.out.println(line);
    }

    protected static String at(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", x, y, z);
    }

    protected String where() {
        return dimension.m_135782_().toString();
    }

    // ---- identity

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public DimensionType m_6042_() {
        return dimensionType;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        // Always null in this stub; in the game a server-side level returns the server it belongs
        // to.
        return null;
    }

    @Override
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty d) {
        difficulty = d;
    }

    @Override
    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // The inhabited time is always 0 in this stub, whereas the game passes the time players
        // have spent in the chunk at this position, so local difficulty never grows with time
        // spent in a chunk.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, m_46940_());
    }

    @Override
    public WorldBorder m_6857_() {
        return border;
    }

    public ChunkSource m_7726_() {
        return chunkSource;
    }

    public LevelChunk m_46865_(BlockPos pos) {
        return chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public int m_141937_() {
        return dimensionType.f_156647_();
    }

    @Override
    public int m_141928_() {
        return dimensionType.f_156648_();
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos) && border.m_61937_(pos);
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    // ---- blocks

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    private static long key(BlockPos p) {
        return key(p.m_123341_(), p.m_123342_(), p.m_123343_());
    }

    private static long column(int x, int z) {
        return (long) x << 32 | (long) z & 0xFFFFFFFFL;
    }

    private BlockState state(int x, int y, int z) {
        BlockState s = blocks.get(key(x, y, z));
        return s != null ? s : flat.getOrDefault(y, Blocks.f_50016_.m_49966_());
    }

    /** Makes this a flat world: these layers from the bottom height up, under every column. */
    public void setFlat(int bottom, BlockState... layers) {
        for (int i = 0; i < layers.length; i++) flat.put(bottom + i, layers[i]);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50626_.m_49966_();
        return state(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(key(pos));
    }

    /** Every block position set apart from the flat layers (for saving and status). */
    public Map<BlockPos, BlockState> nonAirBlocks() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) out.put(BlockPos.m_122022_(e.getKey()), e.getValue());
        return out;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos p = pos.m_7949_();
        long k = key(p);
        BlockState old = m_8055_(p);
        if (old == state) return false;
        if (state == flat.getOrDefault(p.m_123342_(), Blocks.f_50016_.m_49966_())) blocks.remove(k);
        else blocks.put(k, state);
        long col = column(p.m_123341_(), p.m_123343_());
        if (state.m_60795_()) {
            TreeSet<Integer> ys = columns.get(col);
            if (ys != null) {
                ys.remove(p.m_123342_());
                if (ys.isEmpty()) columns.remove(col);
            }
        } else {
            columns.computeIfAbsent(col, c -> new TreeSet<>()).add(p.m_123342_());
        }
        int light = state.m_60791_();
        if (light > 0) lightSources.put(k, light);
        else lightSources.remove(k);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(k);
        }
        BlockEntity be = blockEntities.get(k);
        if (be != null) be.setBlockState(state);
        else if (state.m_155947_()) {
            be = state.m_60734_().m_142194_(p, state);
            if (be != null) {
                be.m_142339_(this);
                blockEntities.put(k, be);
            }
        }
        return true;
    }

    /** Block entities that tick (a playing jukebox) do so once a game tick. */
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) if (be instanceof JukeboxBlockEntity j) j.tick();
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean moving) {
        // Always sets air and ignores moving. The game instead puts back the block of the fluid at
        // this spot, so a waterlogged block leaves water behind.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Breaks the block: its break sound, its item dropped (when asked), then air. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState s = m_8055_(pos);
        // Liquids refuse to break here; the game's destroyBlock goes on for any block that is not
        // air. It also breaks through the block-break level event, not a logged line and sound.
        if (s.m_60795_() || s.m_60734_().isLiquid()) return false;
        if (!f_46443_) {
            record(String.format(Locale.ROOT, "[%s] block broken: %s at %s", where(), s, at(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())));
            m_5594_(null, pos, s.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.0F, 0.8F);
            if (drop) {
                Item item = dropOf(s);
                if (item != null) Block.m_49840_(this, pos, new ItemStack(item));
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The item a broken block leaves: stone gives cobblestone, grass gives dirt, fragile ones nothing. */
    @Nullable
    private static Item dropOf(BlockState s) {
        // This fixed mapping stands in for the game's loot tables, which also depend on the tool,
        // enchantments and block properties.
        Block b = s.m_60734_();
        if (b == Blocks.f_50069_) b = Blocks.f_50652_;
        else if (b == Blocks.f_50440_ || b == Blocks.f_50195_) b = Blocks.f_50493_;
        else if (b == Blocks.f_50058_ || b == Blocks.f_50083_ || b == Blocks.f_50084_ || b == Blocks.f_50626_
                || b == Blocks.f_50627_ || b instanceof net.minecraft.world.level.block.LeavesBlock) return null;
        return b.m_5456_();
    }

    /** Blocks (a palette of state strings and x, y, z, index quads), time and weather, for the world save. */
    public CompoundTag saveLevel() {
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        Map<BlockState, Integer> index = new HashMap<>();
        int[] data = new int[blocks.size() * 4];
        int i = 0;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            Integer n = index.get(e.getValue());
            if (n == null) {
                n = palette.size();
                index.put(e.getValue(), n);
                palette.add(StringTag.m_129297_(e.getValue().toString()));
            }
            BlockPos p = BlockPos.m_122022_(e.getKey());
            data[i++] = p.m_123341_();
            data[i++] = p.m_123342_();
            data[i++] = p.m_123343_();
            data[i++] = n;
        }
        tag.m_128365_("Palette", palette);
        CompoundTag layers = new CompoundTag();
        for (Map.Entry<Integer, BlockState> e : flat.entrySet()) layers.m_128359_(String.valueOf(e.getKey()), e.getValue().toString());
        tag.m_128365_("Flat", layers);
        tag.m_128385_("Blocks", data);
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        tag.m_128379_("Raining", raining);
        tag.m_128379_("Thundering", thundering);
        tag.m_128405_("RainTime", rainTime);
        tag.m_128405_("ClearWeatherTime", clearWeatherTime);
        return tag;
    }

    /** Puts back what saveLevel wrote. */
    public void loadLevel(CompoundTag tag) {
        CompoundTag layers = tag.m_128469_("Flat");
        for (String y : layers.m_128431_()) flat.put(Integer.parseInt(y), Blocks.stateFromString(layers.m_128461_(y)));
        ListTag palette = tag.m_128437_("Palette", 8);
        BlockState[] states = new BlockState[palette.size()];
        for (int i = 0; i < states.length; i++) states[i] = Blocks.stateFromString(palette.m_128778_(i));
        int[] data = tag.m_128465_("Blocks");
        for (int i = 0; i + 3 < data.length; i += 4) {
            m_7731_(new BlockPos(data[i], data[i + 1], data[i + 2]), states[data[i + 3]], 2);
        }
        gameTime = tag.m_128454_("Time");
        dayTime = tag.m_128454_("DayTime");
        raining = tag.m_128471_("Raining");
        thundering = tag.m_128471_("Thundering");
        rainTime = tag.m_128451_("RainTime");
        clearWeatherTime = tag.m_128451_("ClearWeatherTime");
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // clients read the same block map; nothing to send
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        // the crack overlay is drawing only
    }

    // ---- height maps

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        TreeSet<Integer> ys = columns.get(column(x, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                if (type.m_64299_().test(state(x, y, z))) {
                    top = y + 1;
                    break;
                }
            }
        }
        for (int y : flat.keySet()) if (y >= top && type.m_64299_().test(state(x, y, z))) top = y + 1;
        return top;
    }

    @Override
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    // ---- light

    private boolean opaque(int x, int y, int z) {
        BlockState s = state(x, y, z);
        return s.m_60815_() || s.m_60734_().isLiquid();
    }

    /** Nothing above this spot blocks the sky. */
    private boolean seesSky(int x, int y, int z) {
        for (int fy : flat.keySet()) if (fy > y && opaque(x, fy, z)) return false;
        TreeSet<Integer> ys = columns.get(column(x, z));
        if (ys == null) return true;
        NavigableSet<Integer> above = ys.tailSet(y, false);
        for (int ay : above) if (opaque(x, ay, z)) return false;
        return true;
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        return seesSky(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    /**
     * Sky light: 15 where the sky is in view (in a dimension with sky light), else 15 less the
     * fewest steps through non-solid blocks to such a spot; 0 when none is within 14 steps.
     */
    private int skyLight(BlockPos pos) {
        // Light is recomputed on each query by this search; the game keeps it in a light engine.
        // Here each block either stops sky light or lets it through fully, with no partial dimming
        // per block.
        if (!dimensionType.f_63855_()) return 0;
        int x0 = pos.m_123341_(), y0 = pos.m_123342_(), z0 = pos.m_123343_();
        if (opaque(x0, y0, z0)) return 0;
        if (seesSky(x0, y0, z0)) return 15;
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        queue.add(new int[] { x0, y0, z0, 0 });
        seen.add(key(x0, y0, z0));
        int[][] dirs = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
        while (!queue.isEmpty() && seen.size() < 40000) {
            int[] c = queue.poll();
            if (c[3] >= 14) continue;
            for (int[] d : dirs) {
                int x = c[0] + d[0], y = c[1] + d[1], z = c[2] + d[2];
                if (y < m_141937_() || y >= m_151558_() || !seen.add(key(x, y, z)) || opaque(x, y, z)) continue;
                if (seesSky(x, y, z)) return 15 - (c[3] + 1);
                queue.add(new int[] { x, y, z, c[3] + 1 });
            }
        }
        return 0;
    }

    /** Block light: the brightest light-giving block nearby, less one per block of distance. */
    private int blockLight(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        // Distance is taken straight through walls. A source behind an opaque block still lights
        // this spot, while in the game block light only spreads around obstacles.
        int best = state(x, y, z).m_60791_();
        if (opaque(x, y, z)) return best;
        for (Map.Entry<Long, Integer> e : lightSources.entrySet()) {
            BlockPos s = BlockPos.m_122022_(e.getKey());
            int d = Math.abs(s.m_123341_() - x) + Math.abs(s.m_123342_() - y) + Math.abs(s.m_123343_() - z);
            best = Math.max(best, e.getValue() - d);
        }
        return Math.max(0, Math.min(15, best));
    }

    @Override
    public int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - m_7445_(), m_45517_(LightLayer.BLOCK, pos));
    }

    // ---- time and weather

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long t) {
        gameTime = t;
    }

    public void setDayTimeValue(long t) {
        dayTime = t;
    }

    /** Height of the sun: 1 at noon (day time 6000), -1 at midnight (18000), along the game's time-of-day curve. */
    private double sunHeight() {
        long t = dimensionType.m_63967_() ? dimensionType.f_63854_().getAsLong() : dayTime;
        double d = Math.floorMod(t - 6000L, 24000L) / 24000.0;
        double phase = (d * 2 + (0.5 - Math.cos(d * Math.PI) / 2)) / 3;
        return Math.cos(phase * 2 * Math.PI);
    }

    /** How much darker the sky is than at a clear noon, 0 to 11; rain and thunder darken it too. */
    @Override
    public int m_7445_() {
        double b = Math.max(0, Math.min(1, sunHeight() * 2 + 0.5));
        if (raining) b *= 1 - 5.0 / 16;
        if (thundering) b *= 1 - 5.0 / 16;
        return (int) ((1 - b) * 11);
    }

    public boolean m_46461_() {
        return !dimensionType.m_63967_() && m_7445_() < 4;
    }

    public boolean m_46462_() {
        return !dimensionType.m_63967_() && !m_46461_();
    }

    public int m_46941_() {
        return (int) Math.floorMod(dayTime / 24000L, 8L);
    }

    public float m_46940_() {
        return new float[] { 1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F }[m_46941_()];
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public float m_46722_(float partialTick) {
        // Gives exactly 0 or 1. The game fades rain and thunder levels in and out over ticks, so
        // partial values never appear here.
        return raining ? 1.0F : 0.0F;
    }

    public float m_46661_(float partialTick) {
        return thundering ? 1.0F : 0.0F;
    }

    /** Moves time on one tick and counts the weather down. */
    protected void tickTime() {
        // Weather only counts down here: rain and thunder end when rainTime hits zero. Nothing
        // here starts rain or draws new random durations as the game's weather cycle does.
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = false;
            thundering = false;
        }
    }

    // ---- collision and rays

    /** Block collision boxes (world coordinates) touching the box. */
    public List<AABB> blockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        y0 = Math.max(y0 - 1, m_141937_());
        y1 = Math.min(y1, m_151558_() - 1);
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            if (flat.isEmpty() && !columns.containsKey(column(x, z))) continue;
            for (int y = y0; y <= y1; y++) {
                BlockState s = state(x, y, z);
                if (s.m_60795_()) continue;
                for (AABB b : s.m_60812_(this, null).m_83299_()) {
                    AABB w = b.m_82386_(x, y, z);
                    if (w.f_82288_ < box.f_82291_ && w.f_82291_ > box.f_82288_ && w.f_82289_ < box.f_82292_
                            && w.f_82292_ > box.f_82289_ && w.f_82290_ < box.f_82293_ && w.f_82293_ > box.f_82290_) {
                        out.add(w);
                    }
                }
            }
        }
        return out;
    }

    @Override
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Only blocks are checked. The game's noCollision also counts solid entities such as boats
        // and shulkers, and the world border.
        return blockCollisions(box).isEmpty();
    }

    @Override
    public boolean m_45786_(AABB box) {
        return m_45756_(null, box);
    }

    @Override
    public boolean m_46855_(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.ceil(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.ceil(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.ceil(box.f_82293_);
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) {
            if (state(x, y, z).m_60734_().isLiquid()) return true;
        }
        return false;
    }

    /** Walks the ray block by block and stops at the first shape it enters. */
    @Override
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 a = ctx.m_45702_(), b = ctx.m_45693_();
        double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
        Direction missDir = Direction.m_122372_(-dx, -dy, -dz);
        BlockHitResult miss = BlockHitResult.m_82426_(b, missDir, BlockPos.m_274561_(b.f_82479_, b.f_82480_, b.f_82481_));
        if (dx == 0 && dy == 0 && dz == 0) return miss;
        int x = (int) Math.floor(a.f_82479_), y = (int) Math.floor(a.f_82480_), z = (int) Math.floor(a.f_82481_);
        int ex = (int) Math.floor(b.f_82479_), ey = (int) Math.floor(b.f_82480_), ez = (int) Math.floor(b.f_82481_);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
        double tdy = dy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
        double tdz = dz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
        double tx = dx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? x + 1 - a.f_82479_ : a.f_82479_ - x) * tdx;
        double ty = dy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? y + 1 - a.f_82480_ : a.f_82480_ - y) * tdy;
        double tz = dz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? z + 1 - a.f_82481_ : a.f_82481_ - z) * tdz;
        for (int i = 0; i < 100000; i++) {
            BlockHitResult hit = clipBlock(ctx, x, y, z, a, dx, dy, dz);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        return miss;
    }

    @Nullable
    private BlockHitResult clipBlock(ClipContext ctx, int x, int y, int z, Vec3 a, double dx, double dy, double dz) {
        BlockState s = state(x, y, z);
        if (s.m_60795_()) return null;
        List<AABB> boxes = new ArrayList<>();
        VoxelShape shape = s.m_60812_(this, null);
        if (s.m_60734_().isLiquid()) {
            if (ctx.fluid() != ClipContext.Fluid.NONE
                    && (ctx.fluid() != ClipContext.Fluid.WATER || "water".equals(s.m_60734_().fluidName()))) {
                // Every liquid gets the same fixed-height box here, where the game uses the
                // fluid's own height at this spot.
                boxes.add(new AABB(0, 0, 0, 1, 0.875, 1));
            }
        } else if (!shape.m_83281_()) {
            boxes.addAll(shape.m_83299_());
        } else if (ctx.block() == ClipContext.Block.OUTLINE || ctx.block() == ClipContext.Block.VISUAL) {
            // Any block without collision gets this same box here. The game asks the block for its
            // own outline or visual shape.
            boxes.add(new AABB(0.125, 0, 0.125, 0.875, 0.75, 0.875));
        }
        double bestT = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB w = local.m_82386_(x, y, z);
            double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
            Direction face = null;
            double[] o = { a.f_82479_, a.f_82480_, a.f_82481_ }, d = { dx, dy, dz };
            double[] lo = { w.f_82288_, w.f_82289_, w.f_82290_ }, hi = { w.f_82291_, w.f_82292_, w.f_82293_ };
            Direction[][] faces = { { Direction.WEST, Direction.EAST }, { Direction.DOWN, Direction.UP }, { Direction.NORTH, Direction.SOUTH } };
            boolean ok = true;
            for (int ax = 0; ax < 3 && ok; ax++) {
                if (d[ax] == 0) {
                    if (o[ax] < lo[ax] || o[ax] > hi[ax]) ok = false;
                    continue;
                }
                double t1 = (lo[ax] - o[ax]) / d[ax], t2 = (hi[ax] - o[ax]) / d[ax];
                Direction f = d[ax] > 0 ? faces[ax][0] : faces[ax][1];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > tEnter) {
                    tEnter = near;
                    face = f;
                }
                tExit = Math.min(tExit, far);
            }
            if (!ok || face == null || tEnter > tExit || tEnter < 0 || tEnter > 1) continue;
            if (tEnter < bestT) {
                bestT = tEnter;
                bestFace = face;
            }
        }
        if (bestFace == null) return null;
        Vec3 hit = new Vec3(a.f_82479_ + dx * bestT, a.f_82480_ + dy * bestT, a.f_82481_ + dz * bestT);
        return new BlockHitResult(hit, bestFace, new BlockPos(x, y, z), false);
    }

    // ---- entities

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Puts an entity that already exists (a player or a teleported entity) into this level, with no fresh-entity event. */
    public void addDuringTeleport(Entity entity) {
        if (entity.m_9236_() != this) entity.m_284535_(this);
        entities.put(entity.m_19879_(), entity);
    }

    /** Takes an entity out of this level's lists at once. */
    public void removeEntityNow(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    /** The entities of this level that are not removed, in the order they came. */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    /** Drops entities that were removed (discarded, killed, gone to another level). */
    protected void pruneRemoved() {
        entities.values().removeIf(Entity::m_213877_);
    }

    /** Ticks every entity that is still in the level, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
        pruneRemoved();
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    @Nullable
    public Entity entityByUuid(UUID id) {
        for (Entity e : entities.values()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    private static boolean touches(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_
                && a.f_82292_ > b.f_82289_ && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_() || !clazz.isInstance(e)) continue;
            T t = clazz.cast(e);
            if (touches(e.m_20191_(), box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
        return m_6443_(clazz, box, e -> !e.m_5833_());
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    @Override
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    @Override
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** The closest player within the distance (any distance when negative); spectators never count, creative players not when skipCreative. */
    @Nullable
    public Player m_45924_(double x, double y, double z, double distance, boolean skipCreative) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || skipCreative && p.m_7500_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0 || d < distance * distance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    @Nullable
    public Player m_45930_(Entity entity, double distance) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }

    // ---- what players see and hear

    @Override
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored: the sound is recorded once whoever played it. The game
        // leaves that player out of those it sends the sound to.
        if (f_46443_) return;
        record(String.format(Locale.ROOT, "[%s] sound %s (%s) vol %.2f pitch %.2f at %s", where(), sound,
                source.m_12918_(), volume, pitch, at(x, y, z)));
    }

    public void m_6269_(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        if (!f_46443_) return;
        record(String.format(Locale.ROOT, "[%s] local sound %s (%s) vol %.2f pitch %.2f at %s", where(), sound,
                source.m_12918_(), volume, pitch, at(x, y, z)));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        if (!f_46443_) return;
        record(String.format(Locale.ROOT, "[%s] particle %s at %s", where(), particle.m_5942_(), at(x, y, z)));
    }

    public void m_7605_(Entity entity, byte event) {
        // The server tells the clients, whose copy of the entity reacts (hurt flash, animation). In this one
        // process the client shares the server's entities (all but its own player), so the entity itself reacts.
        if (!f_46443_) entity.m_7822_(event);
    }

    // ---- explosions

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    /**
     * A blast: ExplosionEvent.Start (cancelable), then the blocks and entities in range,
     * ExplosionEvent.Detonate (listeners may spare entities), then damage, push and block removal.
     */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocksMode = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> ForgeEventFactory.getMobGriefingEvent(this, source) ? Explosion.BlockInteraction.DESTROY
                    : Explosion.BlockInteraction.KEEP;
        };
        Explosion ex = new Explosion(this, source, x, y, z, radius, fire, blocksMode);
        if (f_46443_ || MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, ex))) return ex;
        ex.m_46061_();
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = new ArrayList<>(m_45933_(source, box));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, ex, hit));
        record(String.format(Locale.ROOT, "[%s] explosion radius %.1f at %s by %s (%d blocks, %d entities)", where(), radius,
                at(x, y, z), source == null ? "nothing" : source.m_6095_(), ex.m_46081_().size(), hit.size()));
        for (Entity e : hit) {
            // Blocks between the blast and the entity do not shield it here. The game scales
            // impact by how much of the entity the blast can see. Worked example: radius 4 gives
            // reach 8, and an entity 2 away has d 0.25 and impact 0.75. Damage is then (0.5625 +
            // 0.75) / 2 * 7 * 8 + 1 = 37.75, with no rounding to a whole number.
            double d = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (d > 1.0) continue;
            double impact = 1.0 - d;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            e.m_6469_(e.m_269291_().explosion(source, ex.m_253049_()), damage);
            Vec3 push = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            // The push is not reduced by the blast protection enchantment as in the game.
            if (push.m_82556_() > 1.0E-8) e.m_20256_(e.m_20184_().m_82549_(push.m_82541_().m_82490_(impact)));
        }
        for (BlockPos p : ex.m_46081_()) {
            // each broken block drops its item with a chance of 1 in the radius
            Item item = dropOf(m_8055_(p));
            if (item != null && f_46441_.m_188501_() * radius < 1.0F) Block.m_49840_(this, p, new ItemStack(item));
            m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
        if (fire) {
            for (BlockPos p : ex.m_46081_()) {
                // Fire lands on any air spot with a 1 in 3 chance. The game also requires a solid
                // block below.
                if (f_46441_.m_188503_(3) == 0 && m_8055_(p).m_60795_()) m_7731_(p, Blocks.f_50083_.m_49966_(), 3);
            }
        }
        // Pitch is fixed at 0.7 here; the game varies it a little at random around that value.
        m_6263_(null, x, y, z, SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.explode")), SoundSource.BLOCKS, 4.0F, 0.7F);
        return ex;
    }
}
