// Stand-in for Minecraft's net.minecraft.world.BossEvent (host class; not the real game).
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

// A boss bar: its name, how full it is, colour, notches and screen effects.
public abstract class BossEvent {
    private final UUID id;
    protected Component f_146638_;
    protected float f_146639_ = 1.0F;
    protected BossBarColor f_18842_;
    protected BossBarOverlay f_18843_;
    protected boolean f_18844_;
    protected boolean f_18845_;
    protected boolean f_18846_;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.f_146638_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
    }

    public UUID m_18860_() {
        return id;
    }

    public Component m_18861_() {
        return f_146638_;
    }

    public void m_6456_(Component name) {
        f_146638_ = name;
    }

    public float m_142717_() {
        return f_146639_;
    }

    public void m_142711_(float progress) {
        f_146639_ = progress;
    }

    public BossBarColor m_18862_() {
        return f_18842_;
    }

    public void m_6451_(BossBarColor color) {
        f_18842_ = color;
    }

    public BossBarOverlay m_18863_() {
        return f_18843_;
    }

    public void m_5648_(BossBarOverlay overlay) {
        f_18843_ = overlay;
    }

    public boolean m_18864_() {
        return f_18844_;
    }

    public BossEvent m_7006_(boolean darken) {
        f_18844_ = darken;
        return this;
    }

    public boolean m_18865_() {
        return f_18845_;
    }

    public BossEvent m_7003_(boolean music) {
        f_18845_ = music;
        return this;
    }

    public boolean m_18866_() {
        return f_18846_;
    }

    public BossEvent m_7005_(boolean fog) {
        f_18846_ = fog;
        return this;
    }

    /**
     * The colours and overlays here are bare constants with no lowercase name or lookup by name,
     * unlike the game's enums, where each constant carries such a name and the colour also carries
     * a text formatting.
     */
    public enum BossBarColor {
        PINK,
        BLUE,
        RED,
        GREEN,
        YELLOW,
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20
    }
}
