// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (host class; not the real game).
package net.minecraft.world.entity.player;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    static {
        // The attributes built by m_36340_ are registered here, once, when the class loads.
        DefaultAttributes.register(EntityType.f_20532_, m_36340_().m_22265_());
    }

    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_;           // inventoryMenu
    public AbstractContainerMenu f_36096_;         // containerMenu
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final String name;
    public int f_36078_;      // experienceLevel
    public int f_36079_;      // totalExperience
    public float f_36080_;    // experienceProgress
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yRot, UUID id, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.m_20084_(id);
        this.f_36095_ = new InventoryMenu(this.inventory, !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
        this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    // ---- identity ----

    public String m_6302_() { return this.name; }
    /**
     * The game's display name also applies team formatting and hover and click events; here it is
     * a custom name if one is set, otherwise the plain name.
     */
    @Override public Component m_7755_() { return Component.m_237113_(this.name); }
    @Override public Component m_5446_() { return this.m_7770_() != null ? this.m_7770_() : this.m_7755_(); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    public Inventory m_150109_() { return this.inventory; }
    public Abilities m_150110_() { return this.abilities; }
    public ItemCooldowns m_36335_() { return this.cooldowns; }

    public abstract boolean m_5833_();
    public abstract boolean m_7500_();

    /** Shows a line to this player: in chat, or above the hotbar. Nothing on a plain player. */
    public void m_5661_(Component message, boolean actionBar) { }

    // ---- hands ----

    @Override
    protected ItemStack getHandSlot(int i) {
        return i == 0 ? this.inventory.m_36056_() : this.inventory.f_35976_.get(0);
    }

    @Override
    protected void setHandSlot(int i, ItemStack stack) {
        if (i == 0) this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
        else this.inventory.f_35976_.set(0, stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        return this.m_7197_(stack, false, includeThrower);
    }

    /** Throws a stack from the eyes (forward, or in a random direction when dropping at death). */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean around, boolean includeThrower) {
        // The includeThrower flag is ignored in this stub, so the drop never records this player
        // as its thrower; the game records it when the flag is true.
        if (stack.m_41619_()) return null;
        ItemEntity ie = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_(), stack);
        ie.m_32010_(40);
        if (around) {
            float r = this.f_19796_.m_188501_() * 0.5F;
            float a = this.f_19796_.m_188501_() * ((float) Math.PI * 2F);
            ie.m_20334_(-Mth.m_14031_(a) * r, 0.2D, Mth.m_14089_(a) * r);
        } else {
            Vec3 look = this.m_20154_().m_82490_(0.3D);
            ie.m_20334_(look.f_82479_, look.f_82480_ + 0.1D, look.f_82481_);
        }
        // While dying, the drops are collected for LivingDropsEvent (as Forge's captureDrops).
        if (this.capturedDrops != null) this.capturedDrops.add(ie);
        else this.m_9236_().m_7967_(ie);
        return ie;
    }

    public void m_36384_(boolean sprinting) {
        float chance = 0.25F + (sprinting ? 0.75F : 0.0F);
        if (this.f_19796_.m_188501_() < chance) {
            this.cooldowns.m_41524_(Items.f_42740_, 100);
            this.m_5810_();
            this.m_9236_().m_7605_(this, (byte) 30);
        }
    }

    // ---- experience ----

    public int m_36323_() {
        if (this.f_36078_ >= 30) return 112 + (this.f_36078_ - 30) * 9;
        return this.f_36078_ >= 15 ? 37 + (this.f_36078_ - 15) * 5 : 7 + this.f_36078_ * 2;
    }

    public void m_6756_(int xp) {
        this.f_36080_ += (float) xp / (float) this.m_36323_();
        this.f_36079_ = Mth.m_14045_(this.f_36079_ + xp, 0, Integer.MAX_VALUE);
        while (this.f_36080_ < 0.0F) {
            float left = this.f_36080_ * this.m_36323_();
            if (this.f_36078_ > 0) {
                this.m_6749_(-1);
                this.f_36080_ = 1.0F + left / this.m_36323_();
            } else {
                this.m_6749_(-1);
                this.f_36080_ = 0.0F;
            }
        }
        while (this.f_36080_ >= 1.0F) {
            this.f_36080_ = (this.f_36080_ - 1.0F) * this.m_36323_();
            this.m_6749_(1);
            this.f_36080_ /= this.m_36323_();
        }
    }

    /**
     * Unlike the game, no level-up sound plays when a positive change reaches a multiple of five.
     */
    public void m_6749_(int levels) {
        this.f_36078_ += levels;
        if (this.f_36078_ < 0) {
            this.f_36078_ = 0;
            this.f_36080_ = 0.0F;
            this.f_36079_ = 0;
        }
    }

    // ---- combat ----

    @Override
    public boolean m_6673_(DamageSource source) {
        // The game's check also honours the drowning, fall, fire and freeze damage game rules;
        // this stub checks none of them.
        if (super.m_6673_(source)) return true;
        return this.abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingAttackEvent(this, source, amount))) return false;
        if (this.m_6673_(source)) return false;
        if (this.m_21224_()) return false;
        if (source.m_7639_() instanceof LivingEntity l && !(l instanceof Player) && source.m_7640_() != null) {
            Difficulty d = this.m_9236_().m_46791_();
            if (d == Difficulty.PEACEFUL) amount = 0.0F;
            else if (d == Difficulty.EASY) amount = Math.min(amount / 2.0F + 1.0F, amount);
            else if (d == Difficulty.HARD) amount = amount * 3.0F / 2.0F;
        }
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Always true in this stub; the game refuses a player target on Peaceful and any target
        // that cannot be seen as an enemy.
        return true;
    }

    /** A melee hit with the attack-damage attribute, the held item's main-hand attack damage added. */
    public void m_5706_(Entity target) {
        // The game's melee attack also scales by attack-strength charge and applies critical hits,
        // sweeps, knockback and enchantment damage, and Forge posts an attack event first; none of
        // that happens here.
        if (!target.m_6097_()) return;
        float dmg = (float) this.m_21133_(Attributes.f_22281_) + (this.m_21205_().m_41720_() instanceof AxeItem axe ? axe.attackDamage() : 0.0F);
        if (dmg > 0.0F && target.m_6469_(this.m_269291_().playerAttack(this), dmg)) {
            this.m_21335_(target);
        }
        this.m_6674_(InteractionHand.MAIN_HAND);
    }

    /** Uses the hand on an entity: Forge interact events first, then the entity, then the item. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        if (this.m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(this, hand, target,
                target.m_20182_().m_82546_(this.m_20182_()));
        if (MinecraftForge.EVENT_BUS.post(specific)) return specific.getCancellationResult();
        PlayerInteractEvent.EntityInteract ev = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        InteractionResult r = target.m_6096_(this, hand);
        if (r.m_19077_()) return r;
        ItemStack held = this.m_21120_(hand);
        if (!held.m_41619_() && target instanceof LivingEntity le) {
            return held.m_41647_(this, le, hand);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) this.inventory.m_36071_();
    }

    @Override
    protected boolean isAlwaysExperienceDropper() { return true; }

    @Override
    public int getExperienceReward() {
        if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_) && !this.m_5833_()) {
            return Math.min(this.f_36078_ * 7, 100);
        }
        return 0;
    }

    // ---- sleeping ----

    public int m_36318_() { return this.sleepCounter; }
    public boolean m_36317_() { return this.m_5803_() && this.sleepCounter >= 100; }

    /** Gets out of bed; Forge's PlayerWakeUpEvent goes out first. */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        this.m_5796_();
        this.sleepCounter = wakeImmediately ? 0 : 100;
    }

    @Override
    public void m_5802_(BlockPos bed) {
        this.sleepCounter = 0;
        super.m_5802_(bed);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        // The game's player tick also runs hunger and stats, which this stub leaves out.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        this.f_19794_ = this.m_5833_();
        if (this.m_5833_()) this.m_6853_(false);
        if (this.m_5803_()) {
            if (this.sleepCounter < 100) this.sleepCounter++;
        } else if (this.sleepCounter > 0) {
            this.sleepCounter++;
            if (this.sleepCounter >= 110) this.sleepCounter = 0;
        }
        super.m_8119_();
        this.cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The inventory ticks each carried stack (Item.inventoryTick).
        for (int i = 0; i < this.inventory.f_35974_.size(); i++) this.inventory.f_35974_.get(i).m_41666_(this.m_9236_(), this, i, i == this.inventory.f_35977_);
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_5833_()) {
            for (Entity e : this.m_9236_().m_45933_(this, this.m_20191_().m_82377_(1.0D, 0.5D, 1.0D))) {
                if (!e.m_213877_()) e.m_6123_(this);
            }
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (this.abilities.f_35935_ && !this.m_20159_()) {
            Vec3 m = this.m_20184_();
            super.m_7023_(input);
            this.m_20334_(this.m_20184_().f_82479_, m.f_82480_ * 0.6D, this.m_20184_().f_82481_);
            this.f_19789_ = 0.0F;
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (this.abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", this.inventory.save(new CompoundTag()));
        tag.m_128405_("SelectedItemSlot", this.inventory.f_35977_);
        tag.m_128350_("XpP", this.f_36080_);
        tag.m_128405_("XpLevel", this.f_36078_);
        tag.m_128405_("XpTotal", this.f_36079_);
        this.abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.inventory.load(tag.m_128469_("Inventory"));
        this.inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        this.f_36080_ = tag.m_128457_("XpP");
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        this.abilities.m_35950_(tag);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        this.m_20124_(Pose.DYING);
    }
}
