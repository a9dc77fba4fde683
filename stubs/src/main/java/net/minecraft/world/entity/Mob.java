// Stand-in for Minecraft's net.minecraft.world.entity.Mob (host class; not the real game).
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Base for AI-driven mobs: each tick may first despawn the mob on the server, and each server AI
 * step runs the target and goal selectors, then navigation and the look and jump controls, while
 * one synced byte holds the no-AI and aggressive bits and saving keeps persistence and no-AI.
 */
public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135027_);
    private static final int MOB_FLAG_NO_AI = 1;
    private static final int MOB_FLAG_AGGRESSIVE = 4;

    public final GoalSelector f_21345_ = new GoalSelector();   // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector();   // targetSelector
    protected int f_21364_;                                    // xpReward
    protected int f_21363_;                                    // ambientSoundTime
    protected LookControl f_21365_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private Entity leashHolder;
    private int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = new PathNavigation(this, level);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    protected void m_8099_() { }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    // ---- controls ----

    public PathNavigation m_21573_() { return this.f_21344_; }
    public LookControl m_21563_() { return this.f_21365_; }
    public JumpControl m_21569_() { return this.f_21343_; }
    public int getMaxHeadXRot() { return 40; }
    public int getHeadRotSpeed() { return 10; }

    @Nullable
    public LivingEntity m_5448_() { return this.target; }

    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        this.target = ev.getNewTarget();
    }

    public boolean m_6779_(LivingEntity target) {
        return super.m_6779_(target);
    }

    // ---- flags ----

    private boolean mobFlag(int bit) { return (this.f_19804_.m_135370_(DATA_MOB_FLAGS_ID) & bit) != 0; }

    private void setMobFlag(int bit, boolean on) {
        byte b = this.f_19804_.m_135370_(DATA_MOB_FLAGS_ID);
        this.f_19804_.m_135381_(DATA_MOB_FLAGS_ID, (byte) (on ? b | bit : b & ~bit));
    }

    public boolean m_21525_() { return this.mobFlag(MOB_FLAG_NO_AI); }
    public void m_21557_(boolean noAi) { this.setMobFlag(MOB_FLAG_NO_AI, noAi); }
    public boolean m_5912_() { return this.mobFlag(MOB_FLAG_AGGRESSIVE); }
    public void m_21561_(boolean aggressive) { this.setMobFlag(MOB_FLAG_AGGRESSIVE, aggressive); }

    @Override
    public boolean isEffectiveAi() { return super.isEffectiveAi() && !this.m_21525_(); }

    public void m_21530_() { this.persistenceRequired = true; }
    public boolean m_21532_() { return this.persistenceRequired; }
    public boolean m_6785_(double distSqr) { return true; }
    protected boolean m_8028_() { return false; }

    public boolean m_21523_() { return this.leashHolder != null; }
    @Nullable
    public Entity m_21524_() { return this.leashHolder; }
    public void m_21463_(Entity holder, boolean broadcast) { this.leashHolder = holder; }

    public void m_21455_(boolean broadcast, boolean dropLead) {
        // Both arguments are ignored here, so no lead item drops and nothing is broadcast, unlike
        // Minecraft, which drops a lead when dropLead is true and sends the unleash to clients.
        this.leashHolder = null;
    }

    // ---- spawning ----

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // This stub only returns the group data it is given; Minecraft's version also rolls a
        // follow-range bonus and left-handedness for the new mob.
        return data;
    }

    /** Turns into a mob of the given type in its place (name, AI, persistence kept; hand items too if asked). */
    @Nullable
    public <T extends Mob> T m_21406_(EntityType<T> type, boolean keepEquipment) {
        if (this.m_213877_()) return null;
        T t = type.m_20615_(this.m_9236_());
        if (t == null) return null;
        t.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        t.m_21557_(this.m_21525_());
        if (this.m_8077_()) {
            t.m_6593_(this.m_7770_());
            t.m_20340_(this.m_20151_());
        }
        if (this.m_21532_()) t.m_21530_();
        t.m_20331_(this.m_20147_());
        if (keepEquipment) for (InteractionHand hand : InteractionHand.values()) t.m_21008_(hand, this.m_21120_(hand));
        this.m_9236_().m_7967_(t);
        this.m_146870_();
        return t;
    }

    /** Removes the mob in peaceful (when it should) or when every player is far away. */
    public void m_6043_() {
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL && this.m_8028_()) {
            this.m_146870_();
            return;
        }
        if (this.m_21532_()) return;
        // Only the hard 128-block removal is kept here; Minecraft also removes idle mobs at random
        // past 32 blocks and resets the idle counter when a player is close.
        Player near = this.m_9236_().m_45930_(this, -1.0D);
        if (near != null) {
            double d = near.m_20280_(this);
            if (d > 128.0D * 128.0D && this.m_6785_(d)) this.m_146870_();
        }
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) this.m_6043_();
        if (this.m_213877_()) return;
        super.m_8119_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (this.m_6084_() && this.f_19796_.m_188503_(1000) < this.f_21363_++) {
            this.f_21363_ = -this.m_8100_();
            this.m_8032_();
        }
    }

    @Override
    protected void serverAiStep() {
        this.noActionTime++;
        this.f_21346_.m_25373_();
        this.f_21345_.m_25373_();
        // This stub has no sensing tick and no move-control tick, both of which Minecraft's server
        // AI step runs.
        this.f_21344_.m_7638_();
        this.m_8024_();
        this.f_21365_.m_8128_();
        this.f_21343_.m_8124_();
    }

    protected void m_8024_() { }

    public int m_21216_() { return this.noActionTime; }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        this.m_21564_(speed);
    }

    public void m_274367_(float step) { this.setMaxUpStep(step); }

    // ---- sounds ----

    @Nullable protected SoundEvent m_7515_() { return null; }
    public int m_8100_() { return 80; }

    public void m_8032_() {
        SoundEvent s = this.m_7515_();
        if (s != null) this.m_5496_(s, this.m_6121_(), this.m_6100_());
    }

    // ---- fighting ----

    public boolean m_7327_(Entity target) {
        float dmg = (float) this.m_21133_(Attributes.f_22281_);
        float kb = (float) this.m_21133_(Attributes.f_22282_);
        // Damage here is only the attack attribute; Minecraft also adds enchantment damage and
        // sets the target on fire for Fire Aspect.
        boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), dmg);
        if (hit) {
            if (kb > 0.0F && target instanceof LivingEntity l) {
                l.m_147240_(kb * 0.5F, Mth.m_14031_(this.m_146908_() * ((float) Math.PI / 180F)), -Mth.m_14089_(this.m_146908_() * ((float) Math.PI / 180F)));
                this.m_20256_(this.m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            }
            this.m_21335_(target);
        }
        return hit;
    }

    @Override
    public int getExperienceReward() { return this.f_21364_; }

    @Override
    protected void dropEquipment() {
        for (InteractionHand hand : InteractionHand.values()) {
            net.minecraft.world.item.ItemStack s = this.m_21120_(hand);
            if (!s.m_41619_() && this.dropHandItem(hand)) {
                this.m_19983_(s);
                this.m_21008_(hand, net.minecraft.world.item.ItemStack.f_41583_);
            }
        }
    }

    /** Whether a held item drops at death: only items the mob picked up (none, in this stand-in). */
    protected boolean dropHandItem(InteractionHand hand) { return false; }

    // ---- interaction ----

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) return InteractionResult.PASS;
        if (this.leashHolder == player) {
            this.m_21455_(true, !player.m_150110_().f_35937_);
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return this.m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only these two tags are written, while Minecraft's Mob also saves hand and armour items,
        // loot settings, the leash and handedness.
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        if (this.m_21525_()) tag.m_128379_("NoAI", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.m_21557_(tag.m_128471_("NoAI"));
    }
}
