// Stand-in for Minecraft's net.minecraft.world.entity.monster.Husk (host class; not the real game).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The desert zombie; sunlight does not burn it. */
public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean m_7593_() {
        return false;
    }

    /** Long in water, a husk becomes a plain zombie. */
    @Override
    protected void doUnderWaterConversion() {
        this.convertToZombieType(EntityType.f_20501_);
    }
}
