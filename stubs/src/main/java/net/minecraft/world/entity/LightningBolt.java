// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt (host class; not the real game).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A lightning strike: thunder and impact on its first tick, then a few flashes. Unless it is
 * visual only, it sets fire where it lands and strikes the entities around it.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    @Nullable
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.flashes = this.f_19796_.m_188503_(3) + 1;
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void m_20879_(@Nullable ServerPlayer cause) {
        this.cause = cause;
    }

    @Nullable
    public ServerPlayer m_20870_() {
        return this.cause;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = this.m_9236_();
        if (this.life == 2 && !level.f_46443_) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER,
                    10000.0F, 0.8F + this.f_19796_.m_188501_() * 0.2F);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12089_, SoundSource.WEATHER,
                    2.0F, 0.5F + this.f_19796_.m_188501_() * 0.2F);
            if (!this.visualOnly) this.spawnFire();
        }
        this.life--;
        if (this.life < 0) {
            if (this.flashes == 0) {
                this.m_146870_();
            } else if (this.life < -this.f_19796_.m_188503_(10)) {
                this.flashes--;
                this.life = 1;
            }
        }
        if (this.life >= 0 && !this.visualOnly && level instanceof ServerLevel server) {
            AABB area = new AABB(this.m_20185_() - 3.0D, this.m_20186_() - 3.0D, this.m_20189_() - 3.0D,
                    this.m_20185_() + 3.0D, this.m_20186_() + 9.0D, this.m_20189_() + 3.0D);
            for (Entity e : level.m_45933_(this, area)) {
                // This stub strikes each entity at most once per bolt. Minecraft strikes every
                // living entity in the box on each tick while life is not negative, including ones
                // already hit.
                if (!e.m_6084_() || !this.hitEntities.add(e)) continue;
                if (MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(e, this))) continue;
                e.m_8038_(server, this);
            }
        }
    }

    private void spawnFire() {
        Level level = this.m_9236_();
        BlockPos pos = this.m_20183_();
        // This stub places at most one fire block and checks neither the fire-tick game rule nor
        // the difficulty. Minecraft does both checks and may also light extra spots nearby.
        if (level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()) {
            level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public String toString() {
        return "LightningBolt[" + (this.visualOnly ? "visual" : "striking") + "]";
    }
}
