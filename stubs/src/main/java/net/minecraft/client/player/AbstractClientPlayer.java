// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (host class; not the real game).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot, UUID id, String name) {
        super(level, pos, yRot, id, name);
        this.f_108545_ = level;
    }
}
