// Stand-in for Minecraft's net.minecraft.world.entity.npc.AbstractVillager (host class; not the real game).
package net.minecraft.world.entity.npc;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Villagers and traders; an unhappy one shakes its head until the counter runs out. */
public abstract class AbstractVillager extends PathfinderMob implements Npc {
    private static final EntityDataAccessor<Integer> DATA_UNHAPPY_COUNTER = SynchedEntityData.m_135353_(AbstractVillager.class, EntityDataSerializers.f_135028_);

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_UNHAPPY_COUNTER, 0);
    }

    public int m_35303_() {
        return this.f_19804_.m_135370_(DATA_UNHAPPY_COUNTER);
    }

    public void m_35319_(int ticks) {
        this.f_19804_.m_135381_(DATA_UNHAPPY_COUNTER, ticks);
    }

    /**
     * In this stub every villager kind counts the counter down by one each tick; in the game, only
     * the villager's own tick does this.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_35303_() > 0) this.m_35319_(this.m_35303_() - 1);
    }
}
