// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (host class; not the real game).
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

/**
 * The players on the server: joining (with their saved data), leaving, respawning, lookups, and
 * system messages to everyone. Player data is kept in the world's playerdata folder.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    private File playerFile(UUID id) {
        return new File(new File(server.getWorldDir(), "playerdata"), id + ".dat");
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    public int m_11309_() {
        return players.size();
    }

    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_6302_().equalsIgnoreCase(name)) return p;
        return null;
    }

    public PlayerAdvancements m_11296_(ServerPlayer player) {
        return player.m_8960_();
    }

    /**
     * A player joins: saved data (if this world has any for them) is loaded, they are put into
     * their level, everyone is told, and PlayerLoggedInEvent is posted.
     */
    public void m_11261_(ServerPlayer player) {
        File f = playerFile(player.m_20148_());
        if (f.exists()) {
            try {
                CompoundTag tag = NbtIo.m_128937_(f);
                player.m_20258_(tag);
                if (tag.m_128441_("Dimension")) {
                    ServerLevel saved = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(tag.m_128461_("Dimension"))));
                    if (saved != null) player.m_284535_(saved);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ServerLevel level = player.m_284548_();
        players.add(player);
        level.m_8834_(player);
        player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        m_240416_(Component.m_237110_("multiplayer.player.joined", player.m_5446_()).m_130940_(ChatFormatting.YELLOW), false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerLoggedOutEvent, their data saved, out of the level and the list. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_9231_();
        player.m_284548_().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        m_240416_(Component.m_237110_("multiplayer.player.left", player.m_5446_()).m_130940_(ChatFormatting.YELLOW), false);
    }

    /**
     * A new player object for a dead (or End-leaving) one: at its respawn point if it has one in
     * a level that exists, else at the world spawn; what carries over is copied by restoreFrom;
     * PlayerRespawnEvent is posted.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().removePlayerImmediately(old, Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129880_(old.m_8963_());
        BlockPos pos = old.m_8961_();
        float angle = old.m_8962_();
        if (level == null || pos == null) {
            level = server.m_129783_();
            pos = level.m_220360_();
            angle = level.m_220361_();
        }
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_20148_(), old.m_6302_());
        fresh.m_20234_(old.m_19879_());
        fresh.m_9015_(old, keepEverything);
        fresh.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, angle, 0.0F);
        players.add(fresh);
        level.m_8834_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    /** A system message to every player (chat, or the action bar when overlay). */
    public void m_240416_(Component message, boolean overlay) {
        Level.record("[broadcast] " + message.getString());
        for (ServerPlayer p : new ArrayList<>(players)) p.m_240418_(message, overlay);
    }

    private void save(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        File f = playerFile(player.m_20148_());
        f.getParentFile().mkdirs();
        try {
            NbtIo.m_128944_(tag, f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every online player's data. */
    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    /** Everyone leaves (server stop). */
    public void m_11302_() {
        for (ServerPlayer p : new ArrayList<>(players)) m_11286_(p);
    }
}
