// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (host class; not the real game).
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.OptionalLong;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

/**
 * The (integrated) server: its levels by dimension key, the player list, the tick counter,
 * difficulty, game rules, advancements, and the world folder where saved data goes.
 */
public class MinecraftServer {
    private final File worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements;
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private boolean stopped;

    /**
     * A server for the world in this folder: the overworld, the nether and the end, plus every
     * dimension the data packs on the classpath declare (data/<ns>/dimension/<name>.json with its
     * data/<ns>/dimension_type/<type>.json). What an earlier save left in the folder is loaded.
     */
    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
        this.advancements = new ServerAdvancementManager();
        ServerLifecycleHooks.handleServerAboutToStart(this);
        loadServerData();
        createLevel(Level.f_46428_, DimensionType.OVERWORLD);
        createLevel(Level.f_46429_, DimensionType.NETHER);
        createLevel(Level.f_46430_, DimensionType.END);
        Map<ResourceLocation, JsonObject> types = ResourceManager.DATA.listJson("dimension_type");
        ResourceManager.DATA.listJson("dimension").forEach((id, json) -> {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            String type = json.has("type") ? json.get("type").getAsString() : "minecraft:overworld";
            createLevel(key, dimensionType(type, types));
        });
    }

    private static DimensionType dimensionType(String type, Map<ResourceLocation, JsonObject> types) {
        ResourceLocation id = new ResourceLocation(type.contains(":") ? type : "minecraft:" + type);
        JsonObject j = types.get(id);
        if (j == null) {
            return switch (id.toString()) {
                case "minecraft:the_nether" -> DimensionType.NETHER;
                case "minecraft:the_end" -> DimensionType.END;
                default -> DimensionType.OVERWORLD;
            };
        }
        OptionalLong fixed = j.has("fixed_time") ? OptionalLong.of(j.get("fixed_time").getAsLong()) : OptionalLong.empty();
        // Only these five fields are read, each defaulting when absent; the game's dimension type
        // format requires its fields and has many more, such as ultrawarm.
        return new DimensionType(fixed, !j.has("has_skylight") || j.get("has_skylight").getAsBoolean(),
                j.has("has_ceiling") && j.get("has_ceiling").getAsBoolean(),
                j.has("min_y") ? j.get("min_y").getAsInt() : -64, j.has("height") ? j.get("height").getAsInt() : 384);
    }

    /** Adds a level for this dimension (loading what a save left for it), or returns the one there is. */
    public ServerLevel createLevel(ResourceKey<Level> key, DimensionType type) {
        ServerLevel level = levels.get(key);
        if (level != null) return level;
        level = new ServerLevel(this, key, type, dataFolder(key));
        level.setDifficulty(difficulty);
        levels.put(key, level);
        File f = levelFile(key);
        if (f.exists()) {
            try {
                level.loadLevel(NbtIo.m_128937_(f));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return level;
    }

    private File levelFolder(ResourceKey<Level> key) {
        // The game keeps the nether in DIM-1 and the end in DIM1; here every non-overworld level,
        // those two included, lives under dimensions/<namespace>/<path>.
        if (key == Level.f_46428_) return worldDir;
        return new File(worldDir, "dimensions/" + key.m_135782_().m_135827_() + "/" + key.m_135782_().m_135815_());
    }

    private File dataFolder(ResourceKey<Level> key) {
        return new File(levelFolder(key), "data");
    }

    private File levelFile(ResourceKey<Level> key) {
        return new File(levelFolder(key), "level.dat");
    }

    private void loadServerData() {
        // The game has no server.dat: difficulty and game rules live in the single level.dat at
        // the world root, and the tick count is not saved but starts from zero.
        File f = new File(worldDir, "server.dat");
        if (!f.exists()) return;
        try {
            CompoundTag tag = NbtIo.m_128937_(f);
            difficulty = Difficulty.m_19029_(tag.m_128451_("Difficulty"));
            tickCount = tag.m_128451_("TickCount");
            CompoundTag rules = tag.m_128469_("GameRules");
            for (String k : rules.m_128431_()) gameRules.set(k, rules.m_128461_(k));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void saveServerData() throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Difficulty", difficulty.m_19028_());
        tag.m_128405_("TickCount", tickCount);
        CompoundTag rules = new CompoundTag();
        for (String k : GameRules.names()) rules.m_128359_(k, gameRules.get(k));
        tag.m_128365_("GameRules", rules);
        worldDir.mkdirs();
        NbtIo.m_128944_(tag, new File(worldDir, "server.dat"));
    }

    public File getWorldDir() {
        return worldDir;
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(new ArrayList<>(levels.values()));
    }

    public java.util.Set<ResourceKey<Level>> m_129784_() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public int m_129921_() {
        return tickCount;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void m_129827_(Difficulty d, boolean force) {
        // The force flag is ignored; the game skips the change when the difficulty is locked and
        // not forced, uses hard in hardcore, and sends the new value to players.
        difficulty = d;
        for (ServerLevel l : levels.values()) l.setDifficulty(d);
        Level.record("[server] difficulty set to " + d.m_19036_());
    }

    public boolean m_6982_() {
        // Fixed to false, as for the integrated server; a dedicated server answers true.
        return false;
    }

    public boolean m_129792_() {
        return true;
    }

    /**
     * One server tick: ServerTickEvent START, then for each level LevelTickEvent START, the
     * level's tick and LevelTickEvent END, then ServerTickEvent END.
     */
    public void m_5705_(BooleanSupplier haveTime) {
        if (stopped) return;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    /**
     * Writes the world folder: server.dat (difficulty, game rules, tick count), each level's
     * level.dat (blocks, time, weather, entities) and dirty saved data, and the players.
     */
    public boolean m_195514_(boolean suppressLogs, boolean flush, boolean force) {
        // The three flags are ignored and the result is always true after writing; the game
        // returns whether its chunk saving succeeded.
        try {
            saveServerData();
            for (ServerLevel l : levels.values()) {
                File f = levelFile(l.m_46472_());
                f.getParentFile().mkdirs();
                NbtIo.m_128944_(l.saveLevel(), f);
                l.m_8895_().m_78151_();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        playerList.saveAll();
        return true;
    }

    /** Saves, then posts ServerStoppedEvent; the server ticks no more. */
    public void stop() {
        if (stopped) return;
        m_195514_(true, true, true);
        playerList.m_11302_();
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public boolean isStopped() {
        return stopped;
    }
}
