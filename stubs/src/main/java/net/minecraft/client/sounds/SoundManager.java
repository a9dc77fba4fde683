// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (host class; not the real game).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Plays nothing aloud. A started sound is noted in {@link #PLAYED} and counts as playing until it
 * ends: a one-shot sound after one tick, a looping or tickable one until it is stopped.
 */
public class SoundManager {
    /** Every sound started so far, as the player would hear it. */
    public static final List<String> PLAYED = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        // Forge lets listeners replace or drop the sound first.
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance heard = event.getSound();
        if (heard == null) return;
        if (heard instanceof TickableSoundInstance t && t.m_7801_()) return;
        if (heard.m_7769_() == 0 && !heard.m_7784_()) return;
        playing.add(heard);
        PLAYED.add(heard.toString());
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    /** One client tick: tickable sounds update, finished ones end. */
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) playing.remove(sound);
            } else if (!sound.m_7775_()) {
                playing.remove(sound);
            }
        }
    }
}
