// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractTickableSoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance {
}
