// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance (host class; not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final SoundSource source;
    private final ResourceLocation location;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    /**
     * The random source is dropped here; the game keeps it to pick among the event's sound
     * variants.
     */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_;
    }

    @Override
    public float m_7769_() {
        return f_119573_;
    }

    /** What is heard: id, channel, volume, pitch, and where unless it plays at the listener. */
    @Override
    public String toString() {
        // The game's text for a sound is only its id in brackets; this longer form belongs to the
        // stub alone.
        String where = f_119582_ && f_119575_ == 0 && f_119576_ == 0 && f_119577_ == 0 ? ""
            : String.format(" at %.1f %.1f %.1f", f_119575_, f_119576_, f_119577_);
        return String.format("%s [%s] volume %.2f pitch %.2f%s%s", location,
            source.name().toLowerCase(java.util.Locale.ROOT), f_119573_, f_119574_, where, f_119578_ ? " looping" : "");
    }
}
