/*
 * Builds the mod's single SimpleChannel and ties five client-bound message types to fixed ids,
 * each with its own encode, decode and handle methods. Server code then picks its targets through
 * toTracking, toPlayer or shake, and toServer sends in the other direction. register must run
 * before any send so that each message class has an id to travel under.
 */
package net.evviria.herobrine.network;

import java.util.function.Supplier;

import net.evviria.herobrine.HerobrineMod;
import net.evviria.herobrine.client.HerobrineClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel and packet registration.
 *
 * <p>Every handler hands its work to client code through {@link DistExecutor}, so the
 * packet classes can be registered on a dedicated server as well.
 */
public final class HerobrineNetwork {
    private HerobrineNetwork() {}

    /**
     * Both the client and the server checks are VERSION::equals, so a connection only accepts the
     * channel when the other side reports exactly this string.
     */
    private static final String VERSION = "9";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            HerobrineMod.id("main"), () -> VERSION,
            VERSION::equals, VERSION::equals);

    public static void register() {
        // Ids 0 to 4 are the discriminators written ahead of each message, and both sides run this
        // same code to map them, so an id must neither change nor repeat. consumerMainThread runs
        // each handler on the main game thread rather than the network thread.
        CHANNEL.messageBuilder(HerobrineFxPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HerobrineFxPacket::encode).decoder(HerobrineFxPacket::decode)
                .consumerMainThread(HerobrineFxPacket::handle).add();
        CHANNEL.messageBuilder(Shake.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Shake::encode).decoder(Shake::decode)
                .consumerMainThread(Shake::handle).add();
        CHANNEL.messageBuilder(TelegraphPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TelegraphPacket::encode).decoder(TelegraphPacket::decode)
                .consumerMainThread(TelegraphPacket::handle).add();
        CHANNEL.messageBuilder(HauntPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HauntPacket::encode).decoder(HauntPacket::decode)
                .consumerMainThread(HauntPacket::handle).add();
        CHANNEL.messageBuilder(ThrallPacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ThrallPacket::encode).decoder(ThrallPacket::decode)
                .consumerMainThread(ThrallPacket::handle).add();
    }

    public static void toTracking(Entity e, Object msg) {
        // Reaches every player tracking e and, if e is itself a player, that player as well.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e), msg);
    }

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void toPlayer(ServerPlayer p, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }

    public static void shake(ServerPlayer p, float strength) {
        // Drops very small pulses: a strength of 0.02 is not sent, while 0.03 is.
        if (strength > 0.02F) toPlayer(p, new Shake(strength));
    }

    /** Server → single client: screen-shake pulse. */
    public record Shake(float strength) {
        /**
         * The body is the single float, four bytes, and decode reads it back in the same way.
         */
        static void encode(Shake p, FriendlyByteBuf buf) { buf.writeFloat(p.strength); }
        static Shake decode(FriendlyByteBuf buf) { return new Shake(buf.readFloat()); }
        static void handle(Shake p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().setPacketHandled(true);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> HerobrineClient.shake(p.strength));
        }
    }
}
