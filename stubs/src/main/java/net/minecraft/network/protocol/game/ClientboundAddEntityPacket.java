// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundAddEntityPacket (host class; not the real game).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

// What a client needs to make its copy of a newly tracked entity.
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final Vec3 motion;
    private final float xRot;
    private final float yRot;
    private final int data;

    public ClientboundAddEntityPacket(Entity e) {
        this(e, 0);
    }

    public ClientboundAddEntityPacket(Entity e, int data) {
        this.id = e.m_19879_();
        this.uuid = e.m_20148_();
        this.type = e.m_6095_();
        this.x = e.m_20185_();
        this.y = e.m_20186_();
        this.z = e.m_20189_();
        this.motion = e.m_20184_();
        this.xRot = e.m_146909_();
        this.yRot = e.m_146908_();
        this.data = data;
    }

    public int m_131496_() {
        return id;
    }

    public UUID m_131499_() {
        return uuid;
    }

    public EntityType<?> m_131508_() {
        return type;
    }

    public double m_131500_() {
        return x;
    }

    public double m_131501_() {
        return y;
    }

    public double m_131502_() {
        return z;
    }

    public float m_237565_() {
        return xRot;
    }

    public float m_237566_() {
        return yRot;
    }

    public int m_131509_() {
        return data;
    }

    public Vec3 motion() {
        return motion;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        // The game writes the type as a numeric registry id, the angles as bytes along with head
        // yaw, and the motion as clamped shorts; this writes the registry name (empty when
        // unkeyed), full doubles and floats, and no head yaw.
        buf.m_130130_(id);
        buf.m_130077_(uuid);
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        buf.m_130070_(key == null ? "" : key.toString());
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeDouble(motion.f_82479_);
        buf.writeDouble(motion.f_82480_);
        buf.writeDouble(motion.f_82481_);
        buf.writeFloat(xRot);
        buf.writeFloat(yRot);
        buf.m_130130_(data);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.m_5620_(this);
    }
}
