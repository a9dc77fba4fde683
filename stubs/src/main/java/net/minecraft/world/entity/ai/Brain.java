// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain (host class; not the real game).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** A mob's memories (no behaviours are modelled: mobs here run on goals). */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (value == null) this.memories.remove(type);
        else this.memories.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) this.memories.get(type));
    }

    public boolean m_21874_(MemoryModuleType<?> type) {
        return this.memories.containsKey(type);
    }

    public <U> void m_21936_(MemoryModuleType<U> type) {
        this.memories.remove(type);
    }

    /** Stops running behaviours; there are none to stop. */
    public void m_21933_(ServerLevel level, E owner) {
    }

    /** Drops all behaviours; there are none. */
    public void m_147343_() {
    }
}
