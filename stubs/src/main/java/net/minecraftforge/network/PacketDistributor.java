// Stand-in for Forge's net.minecraftforge.network.PacketDistributor (host class; not the real game).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Who a message goes to. */
public class PacketDistributor<T> {
    /** Players see entities this far away (a 10-chunk view distance). */
    static final double TRACKING_RANGE = 160.0;

    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            p -> Collections.singletonList(p.get()), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player who can see the entity (not the entity itself). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(
            e -> trackers(e.get(), false), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player who can see the entity, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            e -> trackers(e.get(), true), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player on the server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            v -> allPlayers(), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player in one dimension. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(
            d -> dimensionPlayers(d.get()), NetworkDirection.PLAY_TO_CLIENT);
    /** Every player within a radius of a point in one dimension, except the one excluded. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(
            t -> nearPlayers(t.get()), NetworkDirection.PLAY_TO_CLIENT);
    /** The server (from the client). */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(
            v -> Collections.emptyList(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<Supplier<T>, List<ServerPlayer>> targets;
    private final NetworkDirection direction;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets, NetworkDirection direction) {
        this.targets = targets;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(() -> null), direction);
    }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? Collections.emptyList() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> dimensionPlayers(ResourceKey<Level> dim) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : allPlayers()) {
            if (p.m_9236_().m_46472_() == dim) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<ServerPlayer> nearPlayers(TargetPoint t) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : dimensionPlayers(t.dim)) {
            if (p != t.excluded && p.m_20275_(t.x, t.y, t.z) < t.r2 * t.r2) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (self && entity instanceof ServerPlayer sp) {
            out.add(sp);
        }
        for (Player p : entity.m_9236_().m_6907_()) {
            if (p != entity && p instanceof ServerPlayer sp && !out.contains(sp)
                    && p.m_20280_(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                out.add(sp);
            }
        }
        return out;
    }

    /** A point, a radius and a dimension; the excluded player (if any) is left out. */
    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint point = new TargetPoint(x, y, z, r2, dim);
            return () -> point;
        }
    }

    /** A resolved destination: the receiving players (for messages to clients) and the direction. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public List<ServerPlayer> getPlayers() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
