// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity (host class; not the real game).
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Something that can belong to a player (tamed animals). */
public interface OwnableEntity {
    @Nullable
    UUID m_21805_();
}
