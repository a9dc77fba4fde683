// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** One sound to be played: which, on what channel, how loud, where. */
public interface SoundInstance {
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    ResourceLocation m_7904_();

    SoundSource m_8070_();

    boolean m_7775_();

    float m_7769_();

    default boolean m_7784_() {
        return false;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
