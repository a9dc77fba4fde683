// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent (host class; not the real game).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;

/** A boss bar shown to a set of players. Changes the players would notice are recorded. */
public class ServerBossEvent extends BossEvent {
    private static final List<ServerBossEvent> LIVE = new ArrayList<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;
    private float shownProgress = 1.0F;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** The bars this player sees now (visible, with the player added). */
    public static synchronized List<ServerBossEvent> shownTo(ServerPlayer p) {
        List<ServerBossEvent> out = new ArrayList<>();
        for (ServerBossEvent b : LIVE) if (b.visible && b.players.contains(p)) out.add(b);
        return out;
    }

    private void note(String what) {
        // Changes are only written to the shared record. Minecraft's boss bar sends update packets
        // to its players instead.
        if (visible && !players.isEmpty()) {
            Level.record(String.format(Locale.ROOT, "[boss bar] \"%s\" %s", f_146638_.getString(), what));
        }
    }

    @Override
    public void m_6456_(Component name) {
        boolean changed = !name.equals(f_146638_);
        super.m_6456_(name);
        if (changed) note("renamed");
    }

    @Override
    public void m_142711_(float progress) {
        super.m_142711_(progress);
        // Progress still changes on every call, but it is recorded only on a step of at least 5%
        // or on reaching zero. For example, 1.0 to 0.97 records nothing, while 1.0 to 0.9 records
        // "at 90%". Minecraft sends a progress packet on any change.
        if (Math.abs(progress - shownProgress) >= 0.05F || progress <= 0.0F && shownProgress > 0.0F) {
            shownProgress = progress;
            note(String.format(Locale.ROOT, "at %.0f%%", progress * 100));
        }
    }

    @Override
    public void m_6451_(BossBarColor color) {
        boolean changed = color != f_18842_;
        super.m_6451_(color);
        if (changed) note("turns " + color.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void m_5648_(BossBarOverlay overlay) {
        // An overlay change records nothing here, whereas Minecraft sends a style update to the
        // players.
        super.m_5648_(overlay);
    }

    @Override
    public BossEvent m_7006_(boolean darken) {
        boolean changed = darken != f_18844_;
        super.m_7006_(darken);
        if (changed) note(darken ? "darkens the screen" : "stops darkening the screen");
        return this;
    }

    @Override
    public BossEvent m_7003_(boolean music) {
        boolean changed = music != f_18845_;
        super.m_7003_(music);
        if (changed) note(music ? "starts boss music" : "stops boss music");
        return this;
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            synchronized (ServerBossEvent.class) {
                if (!LIVE.contains(this)) LIVE.add(this);
            }
            if (visible) Level.record(String.format(Locale.ROOT, "[boss bar] %s sees \"%s\" (%s, %.0f%%)",
                    player.m_7755_().getString(), f_146638_.getString(), f_18842_.name().toLowerCase(Locale.ROOT), f_146639_ * 100));
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player) && visible) {
            Level.record(String.format(Locale.ROOT, "[boss bar] %s no longer sees \"%s\"", player.m_7755_().getString(), f_146638_.getString()));
        }
        if (players.isEmpty()) {
            synchronized (ServerBossEvent.class) {
                LIVE.remove(this);
            }
        }
    }

    public void m_7706_() {
        for (ServerPlayer p : new ArrayList<>(players)) m_6539_(p);
    }

    public boolean m_8323_() {
        return visible;
    }

    public void m_8321_(boolean v) {
        if (v == visible) return;
        visible = v;
        if (!players.isEmpty()) {
            Level.record(String.format(Locale.ROOT, "[boss bar] \"%s\" %s", f_146638_.getString(), v ? "shown" : "hidden"));
        }
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
