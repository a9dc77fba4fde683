// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

public class SoundInstance {
    public static class Attenuation {
    }
}
