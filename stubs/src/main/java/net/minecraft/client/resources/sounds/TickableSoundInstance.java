// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

/** A sound that updates itself every client tick while it plays. */
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
