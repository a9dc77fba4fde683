// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (host class; not the real game).
package net.minecraft.sounds;

public class SoundEvent {
}
