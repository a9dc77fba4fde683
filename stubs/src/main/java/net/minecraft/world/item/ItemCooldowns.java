// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns (host class; not the real game).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.Mth;

// Per-item cooldowns counted in ticks; the owner calls m_41518_ (tick) once a tick.
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    // Fraction of the cooldown still to run.
    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return Mth.m_14036_(left / total, 0.0F, 1.0F);
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void m_41527_(Item item) {
        cooldowns.remove(item);
    }
}
