// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements (host class; not the real game).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Which criteria of which advancements a player has; completing one is announced to the player. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<String, Set<String>> awarded = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    private static String key(Advancement adv) {
        return String.valueOf(adv.m_138327_());
    }

    public boolean m_135988_(Advancement adv, String criterion) {
        if (!adv.m_138325_().containsKey(criterion)) return false;
        boolean wasDone = this.isDone(adv);
        boolean added = this.awarded.computeIfAbsent(key(adv), k -> new LinkedHashSet<>()).add(criterion);
        // Only this player is told, always with the task message key, with no game-rule check and
        // no rewards. Minecraft sends the frame's message to every player when announcing
        // advancements is on, and grants the advancement's rewards.
        if (added && !wasDone && this.isDone(adv) && adv.m_138320_() != null && adv.m_138320_().m_14996_()) {
            Component title = adv.m_138320_().m_14977_();
            this.player.m_213846_(Component.m_237110_("chat.type.advancement.task", this.player.m_5446_(), title));
        }
        return added;
    }

    public boolean m_135998_(Advancement adv, String criterion) {
        Set<String> s = this.awarded.get(key(adv));
        return s != null && s.remove(criterion);
    }

    public boolean isDone(Advancement adv) {
        Set<String> s = this.awarded.get(key(adv));
        if (s == null || adv.m_138325_().isEmpty()) return false;
        String[][] reqs = adv.m_138329_();
        if (reqs == null || reqs.length == 0) return s.containsAll(adv.m_138325_().keySet());
        for (String[] group : reqs) {
            boolean any = false;
            for (String c : group) any |= s.contains(c);
            if (!any) return false;
        }
        return true;
    }

    public Set<String> criteria(Advancement adv) {
        return this.awarded.getOrDefault(key(adv), Set.of());
    }

    /** Ids of advancements with at least one criterion. */
    public Set<String> started() {
        return this.awarded.keySet();
    }

    public CompoundTag save() {
        CompoundTag out = new CompoundTag();
        this.awarded.forEach((id, crits) -> {
            CompoundTag c = new CompoundTag();
            for (String k : crits) c.m_128379_(k, true);
            out.m_128365_(id, c);
        });
        return out;
    }

    public void load(CompoundTag in) {
        this.awarded.clear();
        for (String id : in.m_128431_()) {
            this.awarded.put(id, new LinkedHashSet<>(in.m_128469_(id).m_128431_()));
        }
    }
}
