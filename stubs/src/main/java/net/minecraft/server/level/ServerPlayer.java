// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (host class; not the real game).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server's player. What the player is shown (chat lines, action-bar lines) is kept in order
 * per player and goes to the shared record (Level.record), so a run shows what the player saw.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;                 // server
    public final ServerPlayerGameMode f_8941_;            // gameMode
    public ServerGamePacketListenerImpl f_8906_;          // connection
    private final PlayerAdvancements advancements;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    @Nullable
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, level.m_220360_(), 0.0F, id, name);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
        new ServerGamePacketListenerImpl(this);
    }

    /** An offline-mode player: the id comes from the name. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return this.advancements;
    }

    // ---- what the player sees ----

    public void m_213846_(Component message) {
        this.m_240418_(message, false);
    }

    /**
     * Lines are stored and written to the shared record rather than sent to the client as a
     * packet. Only chat lines also go to the connection's chat list.
     */
    public void m_240418_(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : this.chat).add(message);
        if (!actionBar) this.f_8906_.chat.add(message);
        Level.record("[" + (actionBar ? "action bar" : "chat") + " -> " + this.m_6302_() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        this.m_240418_(message, actionBar);
    }

    /** Chat lines this player has been shown, oldest first. */
    public List<Component> chatLines() {
        return this.chat;
    }

    /** Action-bar lines this player has been shown, oldest first. */
    public List<Component> actionBarLines() {
        return this.actionBar;
    }

    // ---- game mode ----

    public boolean m_143403_(GameType type) {
        // Posts no game-mode event and tells no client. Minecraft's Forge player posts
        // PlayerChangeGameModeEvent, which can cancel the change, and sends the new mode to the
        // client.
        return this.f_8941_.m_143473_(type);
    }

    @Override
    public boolean m_5833_() {
        return this.f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return this.f_8941_.m_9290_() == GameType.CREATIVE;
    }

    // ---- connection ----

    public boolean m_9232_() {
        return this.disconnected;
    }

    public void m_9231_() {
        this.disconnected = true;
    }

    // ---- respawn point ----

    @Nullable
    public BlockPos m_8961_() { return this.respawnPosition; }
    public ResourceKey<Level> m_8963_() { return this.respawnDimension; }
    public float m_8962_() { return this.respawnAngle; }
    public boolean m_8964_() { return this.respawnForced; }

    /**
     * Posts no spawn-set event. Minecraft's Forge player posts PlayerSetSpawnEvent first and
     * returns without changes if it is cancelled.
     */
    public void m_9158_(ResourceKey<Level> dim, @Nullable BlockPos pos, float angle, boolean forced, boolean message) {
        if (pos == null) {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
            return;
        }
        if (message && !(pos.equals(this.respawnPosition) && dim.equals(this.respawnDimension))) {
            this.m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
        }
        this.respawnPosition = pos;
        this.respawnDimension = dim;
        this.respawnAngle = angle;
        this.respawnForced = forced;
    }

    // ---- teleport ----

    /**
     * Moves the player, within its level or into another one. Changing level posts Forge's
     * PlayerChangedDimensionEvent.
     */
    public void m_8999_(ServerLevel dest, double x, double y, double z, float yRot, float xRot) {
        this.m_8127_();
        ServerLevel from = this.m_284548_();
        if (dest == from) {
            this.m_7678_(x, y, z, yRot, xRot);
            this.m_5616_(yRot);
            this.f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        this.m_146912_();
        this.m_284535_(dest);
        this.m_7678_(x, y, z, yRot, xRot);
        this.m_5616_(yRot);
        dest.addDuringTeleport(this);
        this.f_8906_.m_9774_(x, y, z, yRot, xRot);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), dest.m_46472_()));
    }

    @Override
    public boolean m_264318_(ServerLevel dest, double x, double y, double z, java.util.Set<net.minecraft.world.entity.RelativeMovement> relative, float yRot, float xRot) {
        this.m_8999_(dest, x, y, z, yRot, xRot);
        return true;
    }

    // ---- life ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only invulnerability is checked here. Minecraft also refuses damage from another player,
        // or that player's arrow, when PvP is off or their teams forbid it.
        if (this.m_6673_(source)) return false;
        return super.m_6469_(source, amount);
    }

    /** The client is told its player was hurt: it plays the hurt animation, turned to the hit. */
    @Override
    protected void indicateDamage() {
        this.f_8906_.hurts.add(this.m_264297_());
    }

    @Override
    public void m_6667_(DamageSource source) {
        // LivingDeathEvent comes first: a cancelled death shows no death message.
        boolean was = this.f_20890_;
        super.m_6667_(source);
        if (was || !this.f_20890_) return;
        if (this.m_9236_().m_46469_().m_46207_(GameRules.f_46142_)) {
            Entity killer = source.m_7639_();
            // The message is built straight from the damage source and goes only to this level's
            // players. Minecraft takes it from the combat tracker and sends it to every player on
            // the server, subject to team settings.
            Component msg = killer == null ? Component.m_237110_("death.attack." + source.m_19385_(), this.m_5446_())
                    : Component.m_237110_("death.attack." + source.m_19385_(), this.m_5446_(), killer.m_5446_());
            for (Player p : this.m_9236_().m_6907_()) {
                if (p instanceof ServerPlayer sp) sp.m_213846_(msg);
            }
        }
    }

    /**
     * Copies what carries over to a new player object after death or the End: everything when
     * keepEverything (or keepInventory) holds, and always Forge's "PlayerPersisted" data.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // Because this goes through the game-mode setter, the new player's previous mode becomes
        // its own current mode. Minecraft copies both the old player's current and previous modes.
        this.m_143403_(old.f_8941_.m_9290_());
        this.advancements.load(old.advancements.save());
        if (keepEverything || this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || old.m_5833_()) {
            this.m_150109_().m_36006_(old.m_150109_());
            this.f_36078_ = old.f_36078_;
            this.f_36079_ = old.f_36079_;
            this.f_36080_ = old.f_36080_;
        }
        if (keepEverything) {
            this.m_21153_(old.m_21223_());
            for (var e : old.m_21220_()) this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(e));
        }
        this.respawnDimension = old.respawnDimension;
        this.respawnPosition = old.respawnPosition;
        this.respawnAngle = old.respawnAngle;
        this.respawnForced = old.respawnForced;
        if (old.getPersistentData().m_128441_("PlayerPersisted")) {
            this.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted"));
        }
    }

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", this.f_8941_.m_9290_().getId());
        if (this.respawnPosition != null) {
            tag.m_128405_("SpawnX", this.respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", this.respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", this.respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", this.respawnForced);
            tag.m_128350_("SpawnAngle", this.respawnAngle);
            tag.m_128359_("SpawnDimension", this.respawnDimension.m_135782_().toString());
        }
        tag.m_128365_("Advancements", this.advancements.save());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) this.m_143403_(GameType.byId(tag.m_128451_("playerGameType")));
        if (tag.m_128441_("SpawnX")) {
            this.respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            this.respawnForced = tag.m_128471_("SpawnForced");
            this.respawnAngle = tag.m_128457_("SpawnAngle");
            this.respawnDimension = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation(tag.m_128461_("SpawnDimension")));
        }
        if (tag.m_128441_("Advancements")) this.advancements.load(tag.m_128469_("Advancements"));
    }

    @Override
    public String toString() {
        return "ServerPlayer['" + this.m_6302_() + "'/" + this.m_19879_() + "]";
    }
}
