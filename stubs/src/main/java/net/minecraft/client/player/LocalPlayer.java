// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (host class; not the real game).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;

/** The player at this client, in the game mode the client was told. */
public class LocalPlayer extends AbstractClientPlayer {
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, UUID id, String name) {
        super(level, pos, yRot, id, name);
    }

    /** Set when the server changes this player's game mode. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }
}
