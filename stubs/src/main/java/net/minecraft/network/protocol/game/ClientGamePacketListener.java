// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (host class; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void m_5620_(ClientboundAddEntityPacket packet);
}
