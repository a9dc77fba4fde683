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

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) {
        this.sent.add(packet);
    }

    public List<Packet<?>> sentPackets() {
        return this.sent;
    }

    public void m_9942_(net.minecraft.network.chat.Component reason) {
        this.f_9743_.m_9231_();
    }
}
