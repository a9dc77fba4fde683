// Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob (host class; not the real game).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

/** A mob that is calm until angered; it keeps whom it is angry at and for how many ticks. */
public interface NeutralMob {
    int m_6784_();

    void m_7870_(int ticks);

    @Nullable
    UUID m_6120_();

    void m_6925_(@Nullable UUID target);

    @Nullable
    LivingEntity m_5448_();

    void m_6710_(@Nullable LivingEntity target);

    /** Turns on whoever it is angry at and counts the anger down; at zero it calms. */
    default void m_21666_(ServerLevel level, boolean updateAnger) {
        UUID id = this.m_6120_();
        if (this.m_5448_() == null && id != null && level.m_8791_(id) instanceof LivingEntity living && living.m_6084_()) {
            this.m_6710_(living);
        }
        if (updateAnger && this.m_6784_() > 0) {
            this.m_7870_(this.m_6784_() - 1);
            if (this.m_6784_() == 0) this.m_21662_();
        }
    }

    default void m_21662_() {
        this.m_6710_(null);
        this.m_6925_(null);
        this.m_7870_(0);
    }
}
