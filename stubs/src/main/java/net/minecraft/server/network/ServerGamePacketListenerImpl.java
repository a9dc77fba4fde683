// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (host class; not the real game).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: packets sent to the player are kept here in order. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();
    // What the game sends the client as packets of its own, kept until the client takes them (Main.Session.mirror):
    /** Chat lines (ClientboundSystemChatPacket). */
    public final List<net.minecraft.network.chat.Component> chat = new ArrayList<>();
    /** Hurt animations, the direction of each hit (ClientboundHurtAnimationPacket). */
    public final List<Float> hurts = new ArrayList<>();
    /** The look a teleport gives the player {yRot, xRot} (ClientboundPlayerPositionPacket), or null. */
    public float[] look;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) {
        this.sent.add(packet);
    }

    /** Puts the client's player at the place with the look (the client here follows the server's position anyway). */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        this.look = new float[] {yRot, xRot};
    }

    public List<Packet<?>> sentPackets() {
        return this.sent;
    }

    public void m_9942_(net.minecraft.network.chat.Component reason) {
        this.f_9743_.m_9231_();
    }
}
