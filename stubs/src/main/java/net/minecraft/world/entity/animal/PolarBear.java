// Stand-in for Minecraft's net.minecraft.world.entity.animal.PolarBear (host class; not the real game).
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** The polar bear: calm until angered. */
public class PolarBear extends Animal implements NeutralMob {
    /**
     * Unlike the game's polar bear, this stub never saves or loads the anger time or the anger
     * target.
     */
    private int remainingPersistentAngerTime;
    @Nullable
    private UUID persistentAngerTarget;

    public PolarBear(EntityType<? extends PolarBear> type, Level level) {
        super(type, level);
    }

    @Override
    public int m_6784_() {
        return this.remainingPersistentAngerTime;
    }

    @Override
    public void m_7870_(int ticks) {
        this.remainingPersistentAngerTime = ticks;
    }

    @Override
    @Nullable
    public UUID m_6120_() {
        return this.persistentAngerTarget;
    }

    @Override
    public void m_6925_(@Nullable UUID target) {
        this.persistentAngerTarget = target;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.m_9236_() instanceof ServerLevel level) this.m_21666_(level, true);
    }
}
