// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager (host class; not the real game).
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The game's background music: a track of the game's music (music.game) 100 ticks after the start, then
 * 12000..24000 ticks after each track ends. Stopping it ends the track and adds 100 ticks to the wait.
 */
public class MusicManager {
    private static final ResourceLocation GAME = new ResourceLocation("minecraft", "music.game");
    private final RandomSource random = RandomSource.m_216327_();
    private SoundInstance currentMusic;
    private int nextSongDelay = 100;

    /** One client tick. */
    public void m_120183_() {
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        if (currentMusic != null && !sounds.m_120403_(currentMusic)) {
            currentMusic = null;
            nextSongDelay = Math.min(nextSongDelay, 12000 + random.m_188503_(12001));
        }
        nextSongDelay = Math.min(nextSongDelay, 24000);
        if (currentMusic == null && nextSongDelay-- <= 0) {
            currentMusic = new SimpleSoundInstance(GAME, SoundSource.MUSIC, 1.0F, 1.0F, SoundInstance.m_235150_(), false, 0,
                    SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            sounds.m_120367_(currentMusic);
            nextSongDelay = Integer.MAX_VALUE;
        }
    }

    public void m_120186_() {
        if (currentMusic != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(currentMusic);
            currentMusic = null;
        }
        nextSongDelay += 100;
    }
}
