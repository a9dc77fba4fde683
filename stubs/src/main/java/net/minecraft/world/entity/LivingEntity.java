// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (host class; not the real game).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.data.loot.packs.VanillaEntityLoot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final Brain<?> brain = new Brain<>();

    public float f_20883_;   // yBodyRot
    public float f_20884_;   // yBodyRotO
    public float f_20885_;   // yHeadRot
    public float f_20886_;   // yHeadRotO
    public int f_20916_;     // hurtTime
    public int f_20917_;     // hurtDuration
    public int f_20919_;     // deathTime
    public float f_20920_;   // oAttackAnim
    public float f_20921_;   // attackAnim
    public boolean f_20911_; // swinging
    public int f_20913_;     // swingTime
    public InteractionHand f_20912_; // swingingArm
    public float f_20900_;   // xxa
    public float f_20901_;   // yya
    public float f_20902_;   // zza
    protected boolean f_20899_; // jumping
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    protected boolean f_20890_; // dead
    protected float f_20898_;   // lastHurt
    protected int f_20889_;     // lastHurtByPlayerTime
    @Nullable
    protected Player f_20888_;  // lastHurtByPlayer
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private float speed;
    private float absorption;
    private float hurtDir;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean usingItem;
    private BlockPos sleepingPos;
    private int noJumpDelay;
    /** Item entities dropped during death; handed to LivingDropsEvent before they enter the level. */
    protected List<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : DefaultAttributes.fallback());
        this.m_21153_(this.m_21233_());
        this.f_20883_ = this.f_20885_ = this.m_146908_();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /** The attributes every living thing has. */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- health and attributes ----

    public float m_21223_() { return this.f_19804_.m_135370_(DATA_HEALTH_ID); }
    public void m_21153_(float health) { this.f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, this.m_21233_())); }
    public float m_21233_() { return (float) this.m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return this.m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !this.m_213877_() && this.m_21223_() > 0.0F; }

    /**
     * This stub heals without Forge's LivingHealEvent. In Minecraft, that event runs first and can
     * change or cancel the amount.
     */
    public void m_5634_(float amount) {
        float h = this.m_21223_();
        if (h > 0.0F) this.m_21153_(h + amount);
    }

    public float m_6103_() { return this.absorption; }
    public void m_7911_(float amount) { this.absorption = Math.max(0.0F, amount); }

    public AttributeMap m_21204_() { return this.attributes; }
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return this.attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return this.attributes.m_22181_(attribute); }
    public double m_21172_(Attribute attribute) { return this.attributes.m_22185_(attribute); }

    public Brain<?> m_6274_() { return this.brain; }
    public RandomSource m_217043_() { return this.f_19796_; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public float m_6134_() { return this.m_6162_() ? 0.5F : 1.0F; }
    public boolean m_6162_() { return false; }
    public boolean m_6126_() { return false; }

    public float m_6113_() { return this.speed; }
    public void m_7910_(float speed) { this.speed = speed; }
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; }
    public void m_21564_(float zza) { this.f_20902_ = zza; }

    @Override public float m_6080_() { return this.f_20885_; }
    @Override public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }
    @Override public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    // ---- effects ----

    public Collection<MobEffectInstance> m_21220_() { return this.activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return this.activeEffects; }
    public boolean m_21023_(MobEffect effect) { return this.activeEffects.containsKey(effect); }
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return this.activeEffects.get(effect); }
    public boolean m_7292_(MobEffectInstance inst) { return this.m_147207_(inst, null); }

    public boolean m_147207_(MobEffectInstance inst, @Nullable Entity source) {
        if (!this.m_7301_(inst)) return false;
        MobEffectInstance old = this.activeEffects.get(inst.m_19544_());
        if (old == null) {
            MobEffectInstance copy = new MobEffectInstance(inst);
            this.activeEffects.put(inst.m_19544_(), copy);
            this.onEffectAdded(copy);
            return true;
        }
        if (old.m_19558_(inst)) {
            inst.m_19544_().m_6386_(this, this.m_21204_(), old.m_19564_());
            inst.m_19544_().m_6385_(this, this.m_21204_(), old.m_19564_());
            return true;
        }
        return false;
    }

    /**
     * This stub accepts every effect. In Minecraft, undead mobs refuse Regeneration and Poison
     * unless Forge's Applicable event allows them, and that event can also refuse any effect.
     */
    public boolean m_7301_(MobEffectInstance inst) { return true; }

    /**
     * This stub removes the effect without posting Forge's MobEffectEvent.Remove. In Minecraft,
     * that event can cancel the removal.
     */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance inst = this.activeEffects.remove(effect);
        if (inst == null) return false;
        effect.m_6386_(this, this.m_21204_(), inst.m_19564_());
        return true;
    }

    public boolean m_21219_() {
        if (this.activeEffects.isEmpty()) return false;
        for (MobEffect e : new ArrayList<>(this.activeEffects.keySet())) this.m_21195_(e);
        return true;
    }

    private void onEffectAdded(MobEffectInstance inst) {
        inst.m_19544_().m_6385_(this, this.m_21204_(), inst.m_19564_());
        if (inst.m_19544_().m_8093_()) {
            inst.m_19544_().m_19461_(null, null, this, inst.m_19564_(), 1.0D);
        }
    }

    protected void m_21217_() {
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = this.activeEffects.entrySet().iterator();
        List<MobEffectInstance> ended = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next().getValue();
            if (!inst.m_19552_(this)) {
                it.remove();
                ended.add(inst);
            }
        }
        for (MobEffectInstance inst : ended) inst.m_19544_().m_6386_(this, this.m_21204_(), inst.m_19564_());
    }

    // ---- hands and items ----

    protected ItemStack getHandSlot(int i) { return this.handItems[i]; }
    protected void setHandSlot(int i, ItemStack stack) { this.handItems[i] = stack; }

    public ItemStack m_21120_(InteractionHand hand) {
        return this.getHandSlot(hand == InteractionHand.MAIN_HAND ? 0 : 1);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.setHandSlot(hand == InteractionHand.MAIN_HAND ? 0 : 1, stack);
    }

    public ItemStack m_21205_() { return this.m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return this.m_21120_(InteractionHand.OFF_HAND); }
    public ItemStack m_21211_() { return this.useItem; }
    public InteractionHand m_7655_() { return this.usedHand; }
    public boolean m_6117_() { return this.usingItem; }
    public int m_21252_() { return this.usingItem ? this.useItem.m_41779_() - this.useItemRemaining : 0; }
    public int m_21212_() { return this.useItemRemaining; }

    /** Starts using (eating, drawing, raising) the stack in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        // No Forge LivingEntityUseItemEvent.Start is posted in this stub. In Minecraft, that event
        // can change the use duration, or cancel the use when the duration comes back zero or
        // less.
        ItemStack stack = this.m_21120_(hand);
        if (stack.m_41619_() || this.usingItem) return;
        this.useItem = stack;
        this.usedHand = hand;
        this.useItemRemaining = stack.m_41779_();
        this.usingItem = true;
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        this.usingItem = false;
    }

    /** Lets go early (a bow shot); the item reacts through its own code. */
    public void m_21253_() {
        // This stub only clears the use state. The item's releaseUsing is never called, so a drawn
        // bow fires nothing, and Forge's Stop event is not posted as it is in Minecraft.
        this.m_5810_();
    }

    private void updatingUsingItem() {
        ItemStack held = this.m_21120_(this.usedHand);
        if (!ItemStack.m_150942_(held, this.useItem)) {
            this.m_5810_();
            return;
        }
        this.useItem = held;
        // Unlike Minecraft, this stub gives the item no per-tick onUseTick call and posts no Forge
        // Tick event. The use also finishes when the count reaches zero, even for items that
        // should only finish on release.
        if (--this.useItemRemaining == 0 && !this.m_9236_().f_46443_) this.m_8095_();
    }

    /** Use time is up: the item finishes (food is eaten), then Forge's Finish event may change what is left. */
    protected void m_8095_() {
        ItemStack copy = this.useItem.m_41777_();
        int left = this.useItemRemaining;
        ItemStack result = this.useItem.m_41671_(this.m_9236_(), this);
        LivingEntityUseItemEvent.Finish ev = new LivingEntityUseItemEvent.Finish(this, copy, left, result);
        MinecraftForge.EVENT_BUS.post(ev);
        result = ev.getResultStack();
        if (result != this.useItem) this.m_21008_(this.usedHand, result);
        this.m_5810_();
    }

    /** Raising a shield (an item that blocks) for at least 5 ticks. */
    public boolean m_21254_() {
        return this.usingItem && this.useItem.m_41780_() == net.minecraft.world.item.UseAnim.BLOCK && this.m_21252_() >= 5;
    }

    public void m_6674_(InteractionHand hand) {
        // In this stub a swing can restart after 3 ticks and lasts 6 ticks in m_8107_. Minecraft
        // scales the swing length by Haste and Mining Fatigue, and the server sends the swing to
        // clients tracking the entity.
        if (!this.f_20911_ || this.f_20913_ >= 3 || this.f_20913_ < 0) {
            this.f_20913_ = -1;
            this.f_20911_ = true;
            this.f_20912_ = hand;
        }
    }

    public float m_21324_(float partialTick) {
        float d = this.f_20921_ - this.f_20920_;
        if (d < 0.0F) d++;
        return this.f_20920_ + d * partialTick;
    }

    public void m_21190_(InteractionHand hand) {
        if (this.m_9236_() != null) this.m_9236_().m_7605_(this, (byte) (hand == InteractionHand.MAIN_HAND ? 47 : 48));
    }

    // ---- sleeping ----

    public boolean m_5803_() { return this.sleepingPos != null; }

    public void m_5802_(BlockPos bed) {
        // This stub only records the bed and the pose. Minecraft also marks the bed block occupied
        // and moves the entity onto it, and stopping sleep frees the bed and sets the entity
        // beside it.
        this.sleepingPos = bed;
        this.m_20124_(Pose.SLEEPING);
        this.m_20256_(Vec3.f_82478_);
    }

    public void m_5796_() {
        this.sleepingPos = null;
        this.m_20124_(Pose.STANDING);
    }

    // ---- combat ----

    @Nullable
    public LivingEntity m_21188_() { return this.lastHurtByMob; }
    public int m_21213_() { return this.lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Nullable
    public LivingEntity m_21214_() { return this.lastHurtMob; }

    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity l) this.lastHurtMob = l;
    }

    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player p && (p.m_5833_() || p.m_7500_())) && target.m_6084_();
    }

    @Override
    public boolean m_6087_() { return !this.m_213877_(); }
    @Override
    public boolean m_6094_() { return this.m_6084_() && !this.m_5833_(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge: players post LivingAttackEvent at the start of Player.hurt instead.
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (this.m_6673_(source)) return false;
        if (this.m_9236_().f_46443_) return false;
        if (this.m_21224_()) return false;
        if (source.isFire() && this.m_21023_(MobEffects.f_19607_)) return false;
        if (this.m_5803_()) this.m_5796_();
        Entity attacker = source.m_7639_();
        boolean blocked = false;
        // This stub's shield blocks hits from any direction. Minecraft blocks only attacks the
        // shield faces, lets piercing arrows through, damages the shield and posts Forge's
        // ShieldBlockEvent.
        if (amount > 0.0F && this.m_21254_() && !source.isBypassArmor() && source.m_7640_() != null) {
            blocked = true;
            amount = 0.0F;
            if (source.m_7640_() instanceof LivingEntity direct) this.blockUsingShield(direct);
        }
        this.f_267362_.m_267771_(1.5F);
        boolean fresh = true;
        if (this.f_19802_ > 10.0F) {
            if (amount <= this.f_20898_) return false;
            this.m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fresh = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            this.m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }
        if (attacker instanceof LivingEntity la) {
            this.m_6703_(la);
            if (attacker instanceof Player p) {
                // Only direct player attacks set the player-hit timer in this stub, and that timer
                // gates the experience drop below. In Minecraft, a hit from a player's tamed
                // animal sets it too.
                this.f_20889_ = 100;
                this.f_20888_ = p;
            }
        }
        if (fresh) {
            if (!blocked) this.m_9236_().m_7605_(this, (byte) 2);
            this.m_5834_();
            if (attacker != null && !source.isExplosion()) {
                double dx = attacker.m_20185_() - this.m_20185_();
                double dz = attacker.m_20189_() - this.m_20189_();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                this.hurtDir = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI) - this.m_146908_());
                this.m_147240_(0.4F, dx, dz);
            }
            if (!blocked) this.indicateDamage();
        }
        if (this.m_21224_()) {
            if (!this.checkTotemDeathProtection(source)) {
                SoundEvent death = this.m_5592_();
                if (fresh && death != null) this.m_5496_(death, this.m_6121_(), this.m_6100_());
                this.m_6667_(source);
            }
        } else if (fresh) {
            SoundEvent hurt = this.m_7975_(source);
            if (hurt != null) this.m_5496_(hurt, this.m_6121_(), this.m_6100_());
        }
        return !blocked || amount > 0.0F;
    }

    protected void blockUsingShield(LivingEntity attacker) {
        this.m_147240_(0.5F, attacker.m_20185_() - this.m_20185_(), attacker.m_20189_() - this.m_20189_());
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (this.m_6673_(source)) return;
        // Armor and absorption apply with no Forge LivingHurtEvent before them and no
        // LivingDamageEvent after, and nothing is recorded for the death message. Minecraft posts
        // both events, and either can cancel or change the damage.
        amount = this.getDamageAfterArmorAbsorb(source, amount);
        amount = this.getDamageAfterMagicAbsorb(source, amount);
        float after = Math.max(amount - this.absorption, 0.0F);
        this.m_7911_(this.absorption - (amount - after));
        if (after != 0.0F) this.m_21153_(this.m_21223_() - after);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.isBypassArmor()) return amount;
        float armor = (float) this.m_21133_(Attributes.f_22284_);
        float toughness = (float) this.m_21133_(Attributes.f_22285_);
        float t = 2.0F + toughness / 4.0F;
        float f = Mth.m_14036_(armor - amount / t, armor * 0.2F, 20.0F);
        return amount * (1.0F - f / 25.0F);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.isBypassEffects()) return amount;
        MobEffectInstance res = this.m_21124_(MobEffects.f_19606_);
        // This stub does not apply protection enchantments on worn armor. Minecraft reduces the
        // damage by them after the effect step, unless the source bypasses enchantments.
        if (res != null && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
            int k = (res.m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - k) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void m_147240_(double strength, double dx, double dz) {
        // This stub posts no Forge LivingKnockBackEvent. In Minecraft, that event can cancel the
        // knockback or change its strength and direction after resistance is applied.
        strength *= 1.0D - this.m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) return;
        this.f_19812_ = true;
        Vec3 m = this.m_20184_();
        double len = Math.sqrt(dx * dx + dz * dz);
        double kx = dx / len * strength, kz = dz / len * strength;
        this.m_20334_(m.f_82479_ / 2.0D - kx, this.m_20096_() ? Math.min(0.4D, m.f_82480_ / 2.0D + strength) : m.f_82480_, m.f_82481_ / 2.0D - kz);
    }

    /** Direction of the last hit, relative to the facing (degrees). */
    public float m_264297_() { return this.hurtDir; }

    /** A hurt that shows: a player's own client is told (ServerPlayer). */
    protected void indicateDamage() {
    }

    public void m_6053_(float yaw) {
        this.hurtDir = yaw;
        this.f_20917_ = 10;
        this.f_20916_ = this.f_20917_;
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = this.m_21120_(hand);
            if (held.m_150930_(Items.f_42747_)) {
                if (MinecraftForge.EVENT_BUS.post(new LivingUseTotemEvent(this, source, held, hand))) continue;
                held.m_41774_(1);
                this.m_21153_(1.0F);
                this.m_21219_();
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
                this.m_9236_().m_7605_(this, (byte) 35);
                return true;
            }
        }
        return false;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (this.m_213877_() || this.f_20890_) return;
        this.f_20890_ = true;
        if (!this.m_9236_().f_46443_) {
            this.dropAllDeathLoot(source);
            this.m_9236_().m_7605_(this, (byte) 3);
        }
        this.m_20124_(Pose.DYING);
    }

    protected void dropAllDeathLoot(DamageSource source) {
        this.capturedDrops = new ArrayList<>();
        boolean recentlyHit = this.f_20889_ > 0;
        int looting = source.m_7639_() instanceof LivingEntity killer ? net.minecraft.world.item.enchantment.EnchantmentHelper.m_44930_(killer) : 0;
        // This stub does not check the doMobLoot game rule, and looting comes straight from the
        // killer's enchantment. Minecraft checks the rule and lets Forge's LootingLevelEvent
        // change the looting level.
        if (this.m_6125_()) {
            for (ItemStack st : VanillaEntityLoot.table(this.m_6095_()).roll(this.f_19796_)) this.m_19983_(st);
            this.dropCustomDeathLoot(source, looting, recentlyHit);
        }
        this.dropEquipment();
        this.dropExperience();
        List<ItemEntity> drops = this.capturedDrops;
        this.capturedDrops = null;
        LivingDropsEvent ev = new LivingDropsEvent(this, source, drops, looting, recentlyHit);
        if (!MinecraftForge.EVENT_BUS.post(ev)) {
            for (ItemEntity ie : ev.getDrops()) this.m_9236_().m_7967_(ie);
        }
    }

    protected void dropCustomDeathLoot(DamageSource source, int looting, boolean recentlyHit) { }
    protected void dropEquipment() { }

    protected boolean m_6125_() { return !this.m_6162_(); }
    protected boolean shouldDropExperience() { return !this.m_6162_(); }
    public int getExperienceReward() { return 0; }
    protected boolean isAlwaysExperienceDropper() { return false; }

    protected void dropExperience() {
        // In this stub, shouldDropExperience applies even to always-droppers, and the doMobLoot
        // rule is not checked. Minecraft lets always-droppers skip both conditions and requires
        // the rule for every other drop.
        if (this.m_9236_() instanceof ServerLevel sl && this.shouldDropExperience() && (this.f_20889_ > 0 || this.isAlwaysExperienceDropper())) {
            LivingExperienceDropEvent ev = new LivingExperienceDropEvent(this, this.f_20888_, this.getExperienceReward());
            if (MinecraftForge.EVENT_BUS.post(ev)) return;
            int xp = ev.getDroppedExperience();
            if (xp > 0) ExperienceOrb.m_147082_(sl, this.m_20182_(), xp);
        }
    }

    /** Drops a stack at this entity, as death loot does. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || this.m_9236_().f_46443_) return null;
        ItemEntity ie = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), stack);
        ie.m_32060_();
        if (this.capturedDrops != null) this.capturedDrops.add(ie);
        else this.m_9236_().m_7967_(ie);
        return ie;
    }

    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_9236_().m_7605_(this, (byte) 60);
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_6074_() {
        this.m_6469_(this.m_269291_().genericKill(), Float.MAX_VALUE);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        MobEffectInstance jump = this.m_21124_(MobEffects.f_19603_);
        float boost = jump == null ? 0.0F : jump.m_19564_() + 1;
        int dmg = (int) Math.ceil((distance - 3.0F - boost) * multiplier);
        if (dmg > 0 && !this.m_21023_(MobEffects.f_19591_)) {
            this.m_6469_(source, dmg);
            return true;
        }
        return false;
    }

    // ---- sounds ----

    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1.0F; }
    public float m_6100_() { return (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F; }

    // ---- sight ----

    public boolean m_142582_(Entity other) {
        if (other == null || other.m_9236_() != this.m_9236_()) return false;
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82554_(from) > 128.0D) return false;
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** Tries to stand at x, (ground at or below y), z; keeps the old spot if there is no room. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        double ox = this.m_20185_(), oy = this.m_20186_(), oz = this.m_20189_();
        Level level = this.m_9236_();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        boolean found = false;
        while (pos.m_123342_() > level.m_141937_()) {
            BlockPos below = pos.m_7495_();
            if (!level.m_8055_(below).m_60795_() && level.m_8055_(below).m_60819_().m_76178_()) {
                found = true;
                break;
            }
            pos = below;
        }
        if (!found) return false;
        this.m_6021_(x, pos.m_123342_(), z);
        if (!level.m_45756_(this, this.m_20191_()) || this.m_20069_()) {
            this.m_6021_(ox, oy, oz);
            return false;
        }
        this.m_20334_(0.0D, 0.0D, 0.0D);
        return true;
    }

    // ---- ticking and movement ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        this.f_20920_ = this.f_20921_;
        if (this.usingItem) this.updatingUsingItem();
        this.m_8107_();
        double dx = this.m_20185_() - this.f_19854_;
        double dz = this.m_20189_() - this.f_19856_;
        if (dx * dx + dz * dz > 0.0025000002F) {
            float want = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
            this.f_20883_ += Mth.m_14177_(want - this.f_20883_) * 0.3F;
        }
        float headOff = Mth.m_14177_(this.f_20885_ - this.f_20883_);
        if (Math.abs(headOff) > 50.0F) this.f_20883_ += headOff - Math.signum(headOff) * 50.0F;
    }

    @Override
    public void m_6075_() {
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_6075_();
        if (this.m_21224_()) this.m_6153_();
        if (this.f_20916_ > 0) this.f_20916_--;
        if (this.f_19802_ > 0) this.f_19802_--;
        if (this.f_20889_ > 0) this.f_20889_--;
        else this.f_20888_ = null;
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100)) {
            this.m_6703_(null);
        }
        if (!this.m_9236_().f_46443_) this.m_21217_();
    }

    public void m_8107_() {
        if (this.noJumpDelay > 0) this.noJumpDelay--;
        if (this.f_20911_) {
            this.f_20913_++;
            if (this.f_20913_ >= 6) {
                this.f_20913_ = 0;
                this.f_20911_ = false;
            }
        } else {
            this.f_20913_ = 0;
        }
        this.f_20921_ = this.f_20913_ / 6.0F;
        if (this.m_21224_()) {
            this.f_20899_ = false;
            this.f_20900_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (!this.m_9236_().f_46443_) {
            this.serverAiStep();
        }
        // This stub only jumps from the ground. Minecraft also swims upward in water or lava while
        // jumping, and resets noJumpDelay to 0 whenever the entity is not jumping.
        if (this.f_20899_ && this.m_20096_() && this.noJumpDelay == 0) {
            this.m_6135_();
            this.noJumpDelay = 10;
        }
        this.f_20900_ *= 0.98F;
        this.f_20902_ *= 0.98F;
        if (this.isEffectiveAi()) this.m_7023_(new Vec3(this.f_20900_, this.f_20901_, this.f_20902_));
    }

    protected void serverAiStep() { }

    /** Below the world, living things take void damage every tick. */
    @Override
    protected void m_6088_() {
        this.m_6469_(this.m_269291_().m_269341_(), 4.0F);
    }

    protected void m_6135_() {
        Vec3 m = this.m_20184_();
        this.m_20334_(m.f_82479_, 0.42D, m.f_82481_);
        this.f_19812_ = true;
    }

    /** Plain walking physics: gravity, input along the facing, friction. */
    public void m_7023_(Vec3 input) {
        boolean falling = this.m_20184_().f_82480_ <= 0.0D;
        double gravity = falling && this.m_21023_(MobEffects.f_19591_) ? 0.01D : 0.08D;
        if (falling && this.m_21023_(MobEffects.f_19591_)) this.f_19789_ = 0.0F;
        // This stub fixes ground friction at 0.6, the default block value, instead of reading the
        // block below, so ice and slime move like stone. Fluids, elytra and climbing also get no
        // special movement, unlike in Minecraft.
        float friction = this.m_20096_() ? 0.6F * 0.91F : 0.91F;
        float speed = this.m_20096_() ? this.m_6113_() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        this.moveRelative(speed, input);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 m = this.m_20184_();
        double vy = m.f_82480_;
        if (!this.m_20068_()) vy -= gravity;
        this.m_20334_(m.f_82479_ * friction, vy * 0.98F, m.f_82481_ * friction);
        this.m_267651_(false);
    }

    /** Limb swing follows how far the entity moved this tick. */
    public void m_267651_(boolean includeHeight) {
        double dx = this.m_20185_() - this.f_19854_;
        double dy = includeHeight ? this.m_20186_() - this.f_19855_ : 0.0D;
        double dz = this.m_20189_() - this.f_19856_;
        float speed = (float) Math.min(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0D, 1.0D);
        this.f_267362_.m_267566_(speed, 0.4F);
    }

    protected void moveRelative(float speed, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7D) return;
        Vec3 v = (len > 1.0D ? input.m_82541_() : input).m_82490_(speed);
        float s = Mth.m_14031_(this.m_146908_() * ((float) Math.PI / 180F));
        float c = Mth.m_14089_(this.m_146908_() * ((float) Math.PI / 180F));
        this.m_20256_(this.m_20184_().m_82520_(v.f_82479_ * c - v.f_82481_ * s, v.f_82480_, v.f_82481_ * c + v.f_82479_ * s));
    }

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        // This stub saves effects as a compound keyed by each effect's toString and the hands as
        // main and off entries, and it saves no sleeping position. Minecraft writes ActiveEffects
        // and HandItems as lists and saves SleepingX, SleepingY and SleepingZ.
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128350_("AbsorptionAmount", this.absorption);
        tag.m_128405_("HurtTime", this.f_20916_);
        tag.m_128405_("DeathTime", this.f_20919_);
        tag.m_128365_("Attributes", this.attributes.save());
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance inst : this.activeEffects.values()) {
            effects.m_128365_(inst.m_19544_().toString(), inst.save(new CompoundTag()));
        }
        tag.m_128365_("ActiveEffects", effects);
        CompoundTag hands = new CompoundTag();
        hands.m_128365_("main", this.handItems[0].m_41739_(new CompoundTag()));
        hands.m_128365_("off", this.handItems[1].m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Attributes")) this.attributes.load(tag.m_128469_("Attributes"));
        this.activeEffects.clear();
        if (tag.m_128441_("ActiveEffects")) {
            CompoundTag effects = tag.m_128469_("ActiveEffects");
            for (String k : effects.m_128431_()) {
                MobEffectInstance inst = MobEffectInstance.load(effects.m_128469_(k));
                if (inst != null) {
                    this.activeEffects.put(inst.m_19544_(), inst);
                    inst.m_19544_().m_6385_(this, this.m_21204_(), inst.m_19564_());
                }
            }
        }
        if (tag.m_128441_("Health")) this.m_21153_(tag.m_128457_("Health"));
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
        if (tag.m_128441_("HandItems")) {
            CompoundTag hands = tag.m_128469_("HandItems");
            this.handItems[0] = ItemStack.m_41712_(hands.m_128469_("main"));
            this.handItems[1] = ItemStack.m_41712_(hands.m_128469_("off"));
        }
    }
}
