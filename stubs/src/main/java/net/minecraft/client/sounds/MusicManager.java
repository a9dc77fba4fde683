// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager (host class; not the real game).
package net.minecraft.client.sounds;

/** The vanilla background music. The stand-in never starts a vanilla track, so there is nothing to stop. */
public class MusicManager {
    public void m_120186_() {
    }
}
