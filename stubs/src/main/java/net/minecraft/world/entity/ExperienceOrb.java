// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb (host class; not the real game).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A ball of experience: it drifts toward the nearest player within 8 blocks and gives its value on touch. */
public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;

    private int age;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        this.m_6034_(x, y, z);
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
        this.m_20334_((this.f_19796_.m_188500_() * 0.2D - 0.1D) * 2.0D, this.f_19796_.m_188500_() * 0.2D * 2.0D,
                (this.f_19796_.m_188500_() * 0.2D - 0.1D) * 2.0D);
        this.value = value;
    }

    /** Spawns orbs at pos worth amount in total, split the way the game splits them. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        // Each share always becomes a new orb in this stub. In Minecraft, a share first merges
        // into a nearby orb of the same value when one exists.
        while (amount > 0) {
            int v = m_20782_(amount);
            amount -= v;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, v));
        }
    }

    /** The largest orb size not above value. */
    public static int m_20782_(int value) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int s : sizes) {
            if (value >= s) return s;
        }
        return 1;
    }

    public int m_20801_() {
        return this.value;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_20068_()) this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.03D, 0.0D));
        Player near = this.m_9236_().m_45930_(this, 8.0D);
        if (near != null && !near.m_5833_()) {
            Vec3 to = new Vec3(near.m_20185_() - this.m_20185_(), near.m_20186_() + near.m_20192_() / 2.0D - this.m_20186_(),
                    near.m_20189_() - this.m_20189_());
            double closeness = 1.0D - to.m_82553_() / 8.0D;
            if (closeness > 0.0D) {
                this.m_20256_(this.m_20184_().m_82549_(to.m_82541_().m_82490_(closeness * closeness * 0.1D)));
            }
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
        this.m_20256_(this.m_20184_().m_82542_(friction, 0.98D, friction));
        if (this.m_20096_()) this.m_20256_(this.m_20184_().m_82542_(1.0D, -0.9D, 1.0D));
        this.age++;
        if (this.age >= LIFETIME) this.m_146870_();
    }

    /** Touching it gives the player its experience. */
    @Override
    public void m_6123_(Player player) {
        // This stub gives the value on every touch and discards the orb at once. Minecraft waits
        // for the player's pickup delay and first spends the points repairing Mending items.
        if (this.m_9236_().f_46443_ || this.m_213877_()) return;
        player.m_6756_(this.value);
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        tag.m_128405_("Value", this.value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.value = tag.m_128451_("Value");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public String toString() {
        return "ExperienceOrb[" + this.value + "]";
    }
}
