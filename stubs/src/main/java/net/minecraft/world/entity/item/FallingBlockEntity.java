// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity (host class; not the real game).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A block in flight: it falls, then sets itself down where it lands (or drops as an item). */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49992_.m_49966_();
    private int time;
    public boolean f_31943_ = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        this.m_6034_(x, y, z);
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    /** Lifts the block at pos out of the world as a falling entity and adds it to the level. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, state);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(e);
        return e;
    }

    public BlockState m_31980_() {
        return this.blockState;
    }

    /** Damage per block fallen, capped at max, dealt to whatever it lands on. */
    public void m_149656_(float perDistance, int max) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = perDistance;
        this.fallDamageMax = max;
    }

    /** On landing the block vanishes instead of being placed or dropped. */
    public void m_272001_() {
        this.cancelDrop = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (this.blockState.m_60795_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        this.time++;
        if (!this.m_20068_()) this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Level level = this.m_9236_();
        if (!level.f_46443_) {
            BlockPos pos = this.m_20183_();
            if (!this.m_20096_()) {
                if (this.time > 100 && (pos.m_123342_() <= level.m_141937_() || pos.m_123342_() > level.m_151558_())
                        || this.time > 600) {
                    // The game also needs the doEntityDrops game rule before it drops the item;
                    // this stub drops whenever the flag is set.
                    if (this.f_31943_) this.dropAsItem();
                    this.m_146870_();
                }
            } else {
                this.m_146870_();
                if (!this.cancelDrop) {
                    // The game also checks that the block can survive here and would not fall
                    // again, and it restores block-entity data; this stub only tests whether the
                    // spot can be replaced.
                    if (level.m_8055_(pos).m_247087_()) {
                        level.m_7731_(pos, this.blockState, 3);
                    } else if (this.f_31943_) {
                        this.dropAsItem();
                    }
                }
            }
        }
        this.m_20256_(this.m_20184_().m_82490_(0.98D));
    }

    private void dropAsItem() {
        ItemStack stack = new ItemStack(this.blockState.m_60734_());
        if (stack.m_41619_()) return;
        Level level = this.m_9236_();
        ItemEntity item = new ItemEntity(level, this.m_20185_(), this.m_20186_(), this.m_20189_(), stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    /** Hurts what it lands on when set to (setHurtsEntities). */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (!this.hurtEntities) return false;
        int blocks = (int) Math.ceil(distance - 1.0F);
        if (blocks <= 0) return false;
        float damage = Math.min((float) Math.floor(blocks * this.fallDamagePerDistance), this.fallDamageMax);
        // Unlike the game, this stub does not spare creative players, and a falling anvil takes no
        // damage.
        for (Entity e : this.m_9236_().m_45933_(this, this.m_20191_())) {
            if (e.m_6084_() && !e.m_5833_()) e.m_6469_(this.m_269291_().m_269564_(this), damage);
        }
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The game saves the state as a compound under BlockState, together with block-entity
        // data; this stub saves a numeric id.
        tag.m_128405_("BlockStateId", Block.m_49956_(this.blockState));
        tag.m_128405_("Time", this.time);
        tag.m_128379_("DropItem", this.f_31943_);
        tag.m_128379_("HurtEntities", this.hurtEntities);
        tag.m_128350_("FallHurtAmount", this.fallDamagePerDistance);
        tag.m_128405_("FallHurtMax", this.fallDamageMax);
        tag.m_128379_("CancelDrop", this.cancelDrop);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.blockState = Block.m_49803_(tag.m_128451_("BlockStateId"));
        this.time = tag.m_128451_("Time");
        this.f_31943_ = tag.m_128471_("DropItem");
        this.hurtEntities = tag.m_128471_("HurtEntities");
        this.fallDamagePerDistance = tag.m_128457_("FallHurtAmount");
        this.fallDamageMax = tag.m_128451_("FallHurtMax");
        this.cancelDrop = tag.m_128471_("CancelDrop");
        if (this.blockState.m_60795_()) this.blockState = Blocks.f_49992_.m_49966_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public String toString() {
        return "FallingBlockEntity[" + this.blockState + "]";
    }
}
