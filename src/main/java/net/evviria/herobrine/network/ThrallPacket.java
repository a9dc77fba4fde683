/*
 * Sends a mob's entity id, a one-byte thrall state and an owner's entity id to clients, whose
 * handler forwards the whole record to ThrallClient.
 */
package net.evviria.herobrine.network;

import java.util.function.Supplier;

import net.evviria.herobrine.client.ThrallClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> clients: a thrall state change for a mob and its owner. */
public record ThrallPacket(int entityId, byte state, int ownerId) {
    public static final byte NONE = 0, CAPTURE = 1, BOUND = 2, DEATH = 3, GRIP = 4, COMMAND = 5;

    public static void encode(ThrallPacket p, FriendlyByteBuf buf) {
        // The write order is entity id, then state, then owner id; decode must read m_130242_,
        // readByte and m_130242_ in that same order to rebuild the record.
        buf.m_130130_(p.entityId); buf.writeByte(p.state); buf.m_130130_(p.ownerId);
    }

    public static ThrallPacket decode(FriendlyByteBuf buf) {
        return new ThrallPacket(buf.m_130242_(), buf.readByte(), buf.m_130242_());
    }

    public static void handle(ThrallPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ThrallClient.packet(p));
    }
}
