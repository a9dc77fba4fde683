// Stand-in for Minecraft's net.minecraft.world.entity.ai.memory.MemoryModuleType (host class; not the real game).
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType {
}
