// Stand-in for Minecraft's net.minecraft.world.entity.ambient.Bat (host class; not the real game).
package net.minecraft.world.entity.ambient;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** The bat: it hangs resting upside down or flutters about. */
public class Bat extends Mob {
    private static final EntityDataAccessor<Byte> DATA_ID_FLAGS = SynchedEntityData.m_135353_(Bat.class, EntityDataSerializers.f_135027_);
    private static final int FLAG_RESTING = 1;

    /**
     * This stub extends Mob directly; Minecraft's bat extends AmbientCreature, so checks for that
     * type do not match it here.
     */
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_27455_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ID_FLAGS, (byte) 0);
    }

    public boolean m_27452_() {
        return (this.f_19804_.m_135370_(DATA_ID_FLAGS) & FLAG_RESTING) != 0;
    }

    public void m_27456_(boolean resting) {
        byte b = this.f_19804_.m_135370_(DATA_ID_FLAGS);
        this.f_19804_.m_135381_(DATA_ID_FLAGS, (byte) (resting ? b | FLAG_RESTING : b & ~FLAG_RESTING));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("BatFlags", this.f_19804_.m_135370_(DATA_ID_FLAGS));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(DATA_ID_FLAGS, tag.m_128445_("BatFlags"));
    }
}
