// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel (host class; not the real game).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel. Each message class has a one-byte id, an encoder, a decoder and a handler.
 * Client and integrated server share this process: sending writes the message into a buffer,
 * and the receiving side reads it back from that buffer and runs the handler at once.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final boolean accepted;
    private final Map<Integer, Codec<?>> byId = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();
    private long sent;

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        // Versions are checked once here, against both predicates, and a refused channel then
        // silently drops every message; Forge instead checks versions during the connection
        // handshake.
        this.accepted = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
        if (!accepted) {
            System.out.println("[network] channel " + name + " refuses its own version " + version + "; it will carry nothing");
        }
    }

    private record Codec<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private synchronized <M> void add(Codec<M> codec) {
        if (codec.id < 0 || codec.id > 255) {
            throw new IllegalArgumentException("Message id " + codec.id + " does not fit in one byte");
        }
        if (byId.containsKey(codec.id)) {
            throw new IllegalArgumentException("Duplicate message id " + codec.id + " on channel " + name);
        }
        if (byClass.containsKey(codec.type)) {
            throw new IllegalArgumentException("Message class " + codec.type.getName() + " registered twice on channel " + name);
        }
        byId.put(codec.id, codec);
        byClass.put(codec.type, codec);
    }

    /** Sends the message to every player of the target (or to the server). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            // The server-side handler gets a null sender here, whereas Forge gives it the player
            // who sent the message.
            deliver(message, NetworkDirection.PLAY_TO_SERVER, null);
            return;
        }
        // Each target player causes one local delivery, so the handler runs once per player and
        // not at all for an empty list; Forge sends one packet to each player's client.
        for (ServerPlayer player : target.getPlayers()) {
            deliver(message, target.getDirection(), null);
        }
    }

    /** Sends from the client to the server. */
    public <M> void sendToServer(M message) {
        send(PacketDistributor.SERVER.noArg(), message);
    }

    /** How many messages this channel has delivered to a handler. */
    public synchronized long sentCount() {
        // Forge's SimpleChannel has no such count.
        return sent;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        if (!accepted) {
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(codec.id);
        if (codec.encoder != null) {
            codec.encoder.accept(message, buf);
        }
        receive(buf, direction, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int id = buf.readUnsignedByte();
        Codec<M> codec;
        synchronized (this) {
            codec = (Codec<M>) byId.get(id);
        }
        if (codec == null) {
            System.out.println("[network] " + name + ": received unknown message id " + id + "; dropped");
            return;
        }
        if (codec.direction != null && codec.direction != direction) {
            System.out.println("[network] " + name + ": message " + codec.type.getSimpleName() + " arrived going " + direction
                    + " but is registered for " + codec.direction + "; dropped");
            return;
        }
        M decoded = codec.decoder == null ? null : codec.decoder.apply(buf);
        synchronized (this) {
            sent++;
        }
        if (codec.consumer != null) {
            NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
            codec.consumer.accept(decoded, () -> ctx);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread; the packet counts as handled once it has run. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                // The Context here runs the work at once, inside this call, rather than queuing it
                // for the main thread as Forge does.
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.add(new Codec<>(type, id, direction, encoder, decoder, consumer));
        }
    }
}
