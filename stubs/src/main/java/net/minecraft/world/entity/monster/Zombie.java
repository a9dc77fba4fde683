// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie (host class; not the real game).
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

/** The zombie: a melee monster that catches fire in sunlight. */
public class Zombie extends Monster {
    /**
     * Only held in memory here; the game saves these under InWaterTime and DrownedConversionTime.
     */
    private int inWaterTime;
    private int conversionTime;
    private boolean underWaterConverting;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Long in water (600 ticks), it starts converting; 300 ticks later Forge's conversion hook is asked, each tick until it allows. */
    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_21525_()) {
            if (this.underWaterConverting) {
                --this.conversionTime;
                if (this.conversionTime < 0 && ForgeEventFactory.canLivingConvert(this, EntityType.f_20562_, timer -> this.conversionTime = timer)) {
                    this.doUnderWaterConversion();
                }
            } else if (this.convertsInWater()) {
                // The game counts time with the eyes under water, not merely being in water as
                // here.
                if (this.m_20069_()) {
                    if (++this.inWaterTime >= 600) this.startUnderWaterConversion(300);
                } else {
                    this.inWaterTime = -1;
                }
            }
        }
        super.m_8119_();
    }

    private void startUnderWaterConversion(int ticks) {
        this.conversionTime = ticks;
        this.underWaterConverting = true;
    }

    protected void doUnderWaterConversion() {
        this.convertToZombieType(EntityType.f_20562_);
    }

    protected void convertToZombieType(EntityType<? extends Zombie> type) {
        Zombie zombie = this.m_21406_(type, true);
        if (zombie != null) ForgeEventFactory.onLivingConvert(this, zombie);
    }

    protected boolean convertsInWater() {
        return true;
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D);
    }

    protected boolean m_7593_() {
        return true;
    }

    @Override
    public void m_8107_() {
        // Unlike the game, a worn helmet does not stop the burning.
        if (this.m_6084_() && this.m_7593_() && this.isSunBurnTick()) this.m_20254_(8);
        super.m_8107_();
    }

    /** In open daylight, dry, about one tick in 25. */
    protected boolean isSunBurnTick() {
        Level level = this.m_9236_();
        if (level.f_46443_ || !level.m_46461_() || this.m_20069_()) return false;
        // A fixed 1.2 in 30; the game scales the chance with brightness and skips rain and powder
        // snow.
        return this.f_19796_.m_188501_() * 30.0F < 1.2F
                && level.m_45527_(BlockPos.m_274561_(this.m_20185_(), this.m_20188_(), this.m_20189_()));
    }
}
