// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractSkeleton (host class; not the real game).
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Skeletons: archers that catch fire in sunlight. */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(4, new RangedAttackGoal(this, 1.0D, 20, 15.0F));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder m_32166_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D);
    }

    /** Looses an arrow at the target, aimed a little high for the drop. */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), power);
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(1.0D / 3.0D) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Inaccuracy is fixed at 6 here; the game uses 14 minus 4 per difficulty level.
        arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, 1.6F, 6.0F);
        this.m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (this.f_19796_.m_188501_() * 0.4F + 0.8F));
        this.m_9236_().m_7967_(arrow);
    }

    @Override
    public void m_8107_() {
        Level level = this.m_9236_();
        // Unlike the game, a helmet gives no shelter and the chance is a fixed 1.2 in 30; the game
        // scales it with brightness and spares the mob in rain or powder snow.
        if (this.m_6084_() && !level.f_46443_ && level.m_46461_() && !this.m_20069_()
                && this.f_19796_.m_188501_() * 30.0F < 1.2F
                && level.m_45527_(BlockPos.m_274561_(this.m_20185_(), this.m_20188_(), this.m_20189_()))) {
            this.m_20254_(8);
        }
        super.m_8107_();
    }
}
