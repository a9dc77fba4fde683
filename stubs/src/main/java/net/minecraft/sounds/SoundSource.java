// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (host class; not the real game).
package net.minecraft.sounds;

public class SoundSource {
}
