// Stand-in for Minecraft's net.minecraft.world.entity.monster.Creeper (host class; not the real game).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The creeper: once it swells for 30 ticks (lit, or set off by its swell goal) it blows up with
 * radius 3, twice that when powered by lightning.
 */
public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> f_32273_ = SynchedEntityData.m_135353_(Creeper.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> f_32274_ = SynchedEntityData.m_135353_(Creeper.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> f_32275_ = SynchedEntityData.m_135353_(Creeper.class, EntityDataSerializers.f_135035_);

    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_32318_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    protected void m_8099_() {
        // The game's creeper also has a goal to run from cats and ocelots, absent here.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new SwellGoal(this));
        this.f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(f_32273_, -1);
        this.f_19804_.m_135372_(f_32274_, false);
        this.f_19804_.m_135372_(f_32275_, false);
    }

    public boolean m_7090_() {
        return this.f_19804_.m_135370_(f_32274_);
    }

    public boolean m_32311_() {
        return this.f_19804_.m_135370_(f_32275_);
    }

    /** Lights the fuse: it swells to the blast whatever else happens. */
    public void m_32312_() {
        this.f_19804_.m_135381_(f_32275_, true);
    }

    public int m_32310_() {
        return this.f_19804_.m_135370_(f_32273_);
    }

    /** 1 swells toward the blast, -1 shrinks back. */
    public void m_32283_(int dir) {
        this.f_19804_.m_135381_(f_32273_, dir);
    }

    @Override
    public void m_8119_() {
        if (this.m_6084_()) {
            if (this.m_32311_()) this.m_32283_(1);
            // Unlike the game, no priming sound plays when the swell starts from zero.
            this.swell = Math.max(0, this.swell + this.m_32310_());
            if (this.swell >= this.maxSwell) {
                this.swell = this.maxSwell;
                this.explodeCreeper();
            }
        }
        super.m_8119_();
    }

    private void explodeCreeper() {
        Level level = this.m_9236_();
        if (level.f_46443_) return;
        float scale = this.m_7090_() ? 2.0F : 1.0F;
        this.f_20890_ = true;
        level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.explosionRadius * scale,
                Level.ExplosionInteraction.MOB);
        // The game's creeper then also leaves a lingering cloud of its active potion effects; this
        // stub does not.
        this.m_146870_();
    }

    /** Its "attack" is the blast; a touch does nothing. */
    @Override
    public boolean m_7327_(Entity target) {
        return true;
    }

    /** Lightning charges it. */
    @Override
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        super.m_8038_(level, bolt);
        this.f_19804_.m_135381_(f_32274_, true);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.m_7090_()) tag.m_128379_("powered", true);
        // Fuse and radius are written as ints here; the game writes Fuse as a short and
        // ExplosionRadius as a byte, and reads them back as those types.
        tag.m_128405_("Fuse", this.maxSwell);
        tag.m_128405_("ExplosionRadius", this.explosionRadius);
        tag.m_128379_("ignited", this.m_32311_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(f_32274_, tag.m_128471_("powered"));
        if (tag.m_128441_("Fuse")) this.maxSwell = tag.m_128451_("Fuse");
        if (tag.m_128441_("ExplosionRadius")) this.explosionRadius = tag.m_128451_("ExplosionRadius");
        if (tag.m_128471_("ignited")) this.m_32312_();
    }
}
