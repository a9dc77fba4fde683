// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress (host class; not the real game).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Which criteria are done; the advancement is done when each requirement group has one done criterion.
public class AdvancementProgress {
    /**
     * Each criterion here is a bare flag. The game keeps a progress object per criterion that
     * records when it was obtained.
     */
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public void m_8198_(Map<String, Criterion> all, String[][] requirements) {
        criteria.keySet().retainAll(all.keySet());
        for (String k : all.keySet()) criteria.putIfAbsent(k, false);
        this.requirements = requirements;
    }

    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String k : group) any |= Boolean.TRUE.equals(criteria.get(k));
            if (!any) return false;
        }
        return true;
    }

    public boolean m_8206_() {
        return criteria.containsValue(true);
    }

    public boolean m_8196_(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion)) return false;
        criteria.put(criterion, true);
        return true;
    }

    public boolean m_8209_(String criterion) {
        if (!Boolean.TRUE.equals(criteria.get(criterion))) return false;
        criteria.put(criterion, false);
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> l = new ArrayList<>();
        criteria.forEach((k, v) -> { if (!v) l.add(k); });
        return l;
    }

    public Iterable<String> m_8220_() {
        List<String> l = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v) l.add(k); });
        return l;
    }

    @Override
    public String toString() {
        return "AdvancementProgress{criteria=" + criteria + "}";
    }
}
