// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (host class; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() {
        return this.gameModeForPlayer;
    }

    public GameType m_9293_() {
        return this.previousGameModeForPlayer;
    }

    public boolean m_143473_(GameType type) {
        if (type == this.gameModeForPlayer) return false;
        this.previousGameModeForPlayer = this.gameModeForPlayer;
        this.gameModeForPlayer = type;
        type.updatePlayerAbilities(this.f_9245_.m_150110_());
        return true;
    }
}
