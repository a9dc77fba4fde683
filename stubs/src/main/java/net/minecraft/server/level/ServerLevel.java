// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (host class; not the real game).
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

/**
 * The server's copy of a dimension: it ticks time and entities, keeps saved data, and knows which
 * players see which entity (players within the entity type's tracking range, at most
 * {@link #TRACKING_RANGE} blocks).
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    public static final double TRACKING_RANGE = 160.0;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<Integer, Set<ServerPlayer>> seenBy = new HashMap<>();
    private final Map<Integer, Entity> tracked = new HashMap<>();
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, File dataFolder) {
        super(dimension, type, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    protected ChunkSource makeChunkSource() {
        return new ServerChunkCache(this);
    }

    @Override
    public ServerChunkCache m_7726_() {
        return (ServerChunkCache) super.m_7726_();
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public Difficulty m_46791_() {
        return server.getDifficulty();
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    // ---- players and entities

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Object p : super.m_6907_()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }

    /** Puts a player who joined (or respawned) into this level. */
    public void m_8834_(ServerPlayer player) {
        addDuringTeleport(player);
    }

    /** Takes the player out of this level at once (leaving, changing level, respawning). */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142467_(reason);
        removeEntityNow(player);
        for (Set<ServerPlayer> s : seenBy.values()) s.remove(player);
    }

    /** The players that see this entity now. */
    public Set<ServerPlayer> seenBy(Entity entity) {
        Set<ServerPlayer> s = seenBy.get(entity.m_19879_());
        return s == null ? Set.of() : Collections.unmodifiableSet(s);
    }

    /** Calls startSeenByPlayer / stopSeenByPlayer as players come within or leave tracking range. */
    private void updateTracking() {
        List<ServerPlayer> players = m_6907_();
        Set<Integer> present = new HashSet<>();
        for (Entity e : allEntities()) {
            present.add(e.m_19879_());
            tracked.put(e.m_19879_(), e);
            Set<ServerPlayer> s = seenBy.computeIfAbsent(e.m_19879_(), k -> new LinkedHashSet<>());
            for (ServerPlayer p : players) {
                if (p == e) continue;
                double dx = p.m_20185_() - e.m_20185_(), dz = p.m_20189_() - e.m_20189_();
                // The range is the type's tracking range in chunks (at least 4) times 16, capped
                // at 160 blocks and measured on x and z only. For example, a range of 2 gives 64
                // and a range of 12 gives 160. Minecraft caps it by the server's view distance
                // instead and also needs the entity's chunk to be sent to the player.
                double range = Math.min(TRACKING_RANGE, Math.max(4, e.m_6095_().m_20681_()) * 16.0);
                boolean near = dx * dx + dz * dz <= range * range;
                if (near && s.add(p)) {
                    e.m_6457_(p);
                    MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StartTracking(p, e));
                } else if (!near && s.remove(p)) e.m_6452_(p);
            }
            for (ServerPlayer p : new ArrayList<>(s)) {
                if (!players.contains(p)) {
                    s.remove(p);
                    e.m_6452_(p);
                }
            }
        }
        for (Integer id : new ArrayList<>(seenBy.keySet())) {
            if (present.contains(id)) continue;
            Entity gone = tracked.remove(id);
            Set<ServerPlayer> s = seenBy.remove(id);
            if (gone != null && s != null) for (ServerPlayer p : s) gone.m_6452_(p);
        }
    }

    /** One server tick of this level: time and weather, every entity, ticking block entities, then who sees what. */
    public void m_8793_(BooleanSupplier haveTime) {
        // haveTime is ignored here. Minecraft passes it on to chunk processing so that work stops
        // when the tick runs out of time.
        tickTime();
        tickEntities();
        tickBlockEntities();
        updateTracking();
    }

    // ---- saving

    /** Blocks, time, weather, spawn and the entities other than players. */
    @Override
    public CompoundTag saveLevel() {
        CompoundTag tag = super.saveLevel();
        ListTag list = new ListTag();
        for (Entity e : allEntities()) {
            if (e instanceof ServerPlayer) continue;
            CompoundTag t = e.m_20240_(new CompoundTag());
            t.m_128359_("id", e.m_6095_().toString());
            list.add(t);
        }
        tag.m_128365_("Entities", list);
        tag.m_128405_("SpawnX", spawnPos.m_123341_());
        tag.m_128405_("SpawnY", spawnPos.m_123342_());
        tag.m_128405_("SpawnZ", spawnPos.m_123343_());
        tag.m_128350_("SpawnAngle", spawnAngle);
        return tag;
    }

    /** Puts back what saveLevel wrote; each entity joins with EntityJoinLevelEvent(loadedFromDisk = true). */
    @Override
    public void loadLevel(CompoundTag tag) {
        super.loadLevel(tag);
        if (tag.m_128441_("SpawnX")) {
            spawnPos = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            spawnAngle = tag.m_128457_("SpawnAngle");
        }
        ListTag list = tag.m_128437_("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Entity e = EntityType.m_20632_(t.m_128461_("id")).map(type -> (Entity) type.m_20615_(this)).orElse(null);
            if (e == null) continue;
            e.m_20258_(t);
            if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true))) addDuringTeleport(e);
        }
    }

    // ---- time, weather, spawn

    public void m_8615_(long time) {
        dayTime = time;
    }

    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        boolean changed = rain != raining || thunder != thundering;
        raining = rain;
        thundering = thunder;
        if (changed) record(String.format(Locale.ROOT, "[%s] weather: %s", where(), thunder ? "thunderstorm" : rain ? "rain" : "clear"));
    }

    public BlockPos m_220360_() {
        return spawnPos;
    }

    public float m_220361_() {
        return spawnAngle;
    }

    public void m_8733_(BlockPos pos, float angle) {
        spawnPos = pos.m_7949_();
        spawnAngle = angle;
    }

    // ---- what players see

    /** Particles for every player of this level within 32 blocks; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int n = 0;
        // Counts the players within 32 blocks but writes only one line to the shared record.
        // Minecraft sends a particle packet to each of them.
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32 * 32) n++;
        record(String.format(Locale.ROOT, "[%s] particles %s x%d at %s", where(), particle.m_5942_(), count, at(x, y, z)));
        return n;
    }

    /** Particles for one player (within 32 blocks, or 512 when forced). */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this) return false;
        double range = force ? 512 : 32;
        if (player.m_20275_(x, y, z) >= range * range) return false;
        record(String.format(Locale.ROOT, "[%s] particles %s x%d at %s for %s", where(), particle.m_5942_(), count, at(x, y, z),
                player.m_7755_().getString()));
        return true;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
