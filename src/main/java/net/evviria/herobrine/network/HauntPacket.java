/*
 * Carries one haunting event from server to client: a kind byte, a position and the player's
 * dread. The client hands it to PresenceClient.event.
 */
package net.evviria.herobrine.network;

import java.util.function.Supplier;

import net.evviria.herobrine.client.PresenceClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: one haunting event at a position, with the player's dread. */
public record HauntPacket(byte kind, double x, double y, double z, float dread) {

    /**
     * Field order here must match the read order in decode: byte, three doubles, float.
     */
    public static void encode(HauntPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.kind);
        buf.writeDouble(p.x); buf.writeDouble(p.y); buf.writeDouble(p.z);
        buf.writeFloat(p.dread);
    }

    public static HauntPacket decode(FriendlyByteBuf buf) {
        return new HauntPacket(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat());
    }

    public static void handle(HauntPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Marked handled before the client check, so the server side also counts it as handled.
        ctx.get().setPacketHandled(true);
        // The double lambda runs PresenceClient.event only on the client dist.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PresenceClient.event(p.kind, p.x, p.y, p.z, p.dread));
    }
}
