// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType (host class; not the real game).
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<UUID> f_26334_ = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<Object> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Object> f_26371_ = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<Object> f_26377_ = new MemoryModuleType<>("path");

    private final String name;

    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Builds the id from the name passed in; Minecraft looks the type up in its registry
        // instead.
        return "minecraft:" + this.name;
    }
}
