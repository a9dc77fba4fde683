// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
