// Stand-in for Forge's net.minecraftforge.client.event.sound.PlaySoundEvent (host class; not the real game).
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

/** A sound is about to start; listeners may replace it, or set null to keep it silent. */
public class PlaySoundEvent extends Event {
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public void setSound(SoundInstance newSound) {
        this.sound = newSound;
    }
}
