// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent (host class; not the real game).
package net.minecraftforge.client.event.sound;

public class PlaySoundEvent {
}
