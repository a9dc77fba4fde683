// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (host class; not the real game).
package net.minecraft.sounds;

public class SoundEvents {
}
