// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerWakeUpEvent (host class; not the real game).
package net.minecraftforge.event.entity.player;

public class PlayerWakeUpEvent {
}
