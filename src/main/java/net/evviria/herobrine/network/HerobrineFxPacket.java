/*
 * Carries a one-byte stage code and an entity id from the server to clients, where the handler
 * passes both values to the client overlay's stage method. The stage values are the byte constants
 * declared below, and encode and decode must keep the same field order for the record to rebuild
 * correctly.
 */
package net.evviria.herobrine.network;

import java.util.function.Supplier;

import net.evviria.herobrine.client.HerobrineOverlay;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client stage trigger, handed to the client overlay. */
public record HerobrineFxPacket(byte stage, int entityId) {

    public static final byte RAGE = 0, SILENCE = 1, FINISH = 2, CLEAR = 3;
    public static final byte INTRO = 4, PHASE2 = 5, PHASE3 = 6;
    public static final byte CHOICE = 7, FINISH_SPARE = 8, FINISH_SHATTER = 9;
    /**
     * Values are not in declaration order: IMPACT and SUBJUGATE take 47 and 48, while
     * TOTEM_COUNT_0 is 40. The client sees only the byte, so a new stage needs a number that no
     * other constant here already uses.
     */
    public static final byte SNAP = 10, ARENA_OUT = 11, MAW = 12, ESCAPE = 13, CATCH = 14, MOCK = 15, FALL = 16, PAWNS = 17, SEAMLESS = 18, THRONE = 19, UNBOUND = 20, DREAD = 21, QUAKE = 22, ABYSS = 23, VOID_DROP = 24, LANDED = 25, SPARK = 26, VANISH_FLASH = 27, TOTEM = 28, TOTEM_CRUSH = 29, TOTEM_CRUSH_MORE = 30, TOTEM_TORN = 31, TOTEM_SHOVE = 32, TOTEM_END = 33, RITUAL = 34, RITUAL_BREATH = 35, RITUAL_ARRIVE = 36, RIFT = 37, THRESHOLD_IN = 38, CLAIM_LOOK = 39, IMPACT = 47, SUBJUGATE = 48, TOTEM_COUNT_0 = 40;

    public static void encode(HerobrineFxPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.stage);
        buf.m_130130_(p.entityId);
    }

    public static HerobrineFxPacket decode(FriendlyByteBuf buf) {
        return new HerobrineFxPacket(buf.readByte(), buf.m_130242_());
    }

    public static void handle(HerobrineFxPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HerobrineOverlay.INSTANCE.stage(p.stage, p.entityId));
    }
}
