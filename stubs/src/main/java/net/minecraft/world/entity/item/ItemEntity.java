// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (host class; not the real game).
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** A stack lying in the world: it falls, waits out its pickup delay, and despawns after 5 minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (this.item.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_PICKUP_DELAY) this.pickupDelay--;
        // Unlike the game's item, this stub never merges with nearby stacks, floats in water or
        // lava, or burns.
        if (!this.m_20068_()) this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        this.m_6478_(MoverType.SELF, this.m_20184_());
        float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = this.m_20184_().m_82542_(friction, 0.98D, friction);
        if (this.m_20096_() && v.f_82480_ < 0.0D) v = new Vec3(v.f_82479_, v.f_82480_ * -0.5D, v.f_82481_);
        this.m_20256_(v);
        if (this.age != -32768) this.age++;
        if (!this.m_9236_().f_46443_ && this.age >= LIFETIME) this.m_146870_();
    }

    /** A player touching the stack takes what fits once the delay is over and the stack is theirs to take. */
    @Override
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || this.pickupDelay > 0 || this.item.m_41619_()) return;
        if (this.target != null && !this.target.equals(player.m_20148_())) return;
        // The game also plays the pickup animation and counts the pickup statistic; this stub only
        // moves the stack into the inventory.
        player.m_150109_().m_36054_(this.item);
        if (this.item.m_41619_()) this.m_146870_();
    }

    public ItemStack m_32055_() {
        return this.item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32060_() {
        this.pickupDelay = 10;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** Counts the age back so the stack lasts 10 minutes instead of 5. */
    public void m_149678_() {
        this.age = -6000;
    }

    /** Only this player may pick the stack up. */
    public void m_266426_(@Nullable UUID target) {
        this.target = target;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The game also saves health and the thrower and writes age and pickup delay as shorts;
        // this stub stores ints and no health.
        tag.m_128405_("Age", this.age);
        tag.m_128405_("PickupDelay", this.pickupDelay);
        if (this.target != null) tag.m_128362_("Owner", this.target);
        if (!this.item.m_41619_()) tag.m_128365_("Item", this.item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) this.pickupDelay = tag.m_128451_("PickupDelay");
        this.target = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (this.item.m_41619_()) this.m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public String toString() {
        return "ItemEntity[" + this.item + "]";
    }
}
