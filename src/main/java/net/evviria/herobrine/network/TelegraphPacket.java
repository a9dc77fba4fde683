/*
 * Describes one attack warning as a type byte, a world position, a radius, a tick count and a yaw,
 * and hands the whole record unchanged to the client effects code when it arrives.
 */
package net.evviria.herobrine.network;

import java.util.function.Supplier;

import net.evviria.herobrine.client.HerobrineEffects;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: draw a danger marker for an attack.
 * One generic packet serves every attack type.
 */
public record TelegraphPacket(byte type, double x, double y, double z, float radius, int ticks, float yaw) {

    public static final byte RING = 0, LIGHTNING = 1, SLAM = 2, LINE = 3, CAVE = 4, SHOCK = 5;
    /**
     * SUBJUGATE is 40 here but 48 in HerobrineFxPacket; the two sets of codes are separate, so
     * each must be taken from its own class.
     */
    public static final byte SCORCH = 6, RUNE = 7, LAVA = 8, PUSH = 9, GRAVITY = 10, FIREBALL = 11, CLONE = 12, SUBJUGATE = 40, GEYSER = 13, MAW = 14;

    public static void encode(TelegraphPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.type);
        buf.writeDouble(p.x); buf.writeDouble(p.y); buf.writeDouble(p.z);
        // decode reads in exactly this order: type, three doubles, radius, ticks through
        // m_130130_, then yaw. Moving any write shifts every later read.
        buf.writeFloat(p.radius); buf.m_130130_(p.ticks); buf.writeFloat(p.yaw);
    }

    public static TelegraphPacket decode(FriendlyByteBuf buf) {
        return new TelegraphPacket(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.m_130242_(), buf.readFloat());
    }

    public static void handle(TelegraphPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HerobrineEffects.telegraph(p));
    }
}
