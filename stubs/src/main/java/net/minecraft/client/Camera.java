// Stand-in for Minecraft's net.minecraft.client.Camera (host class; not the real game).
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Where the view is and which way it looks. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eyes (first person), looking along its yaw and pitch. */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        position = entity.m_20318_(partialTick).m_82520_(0, entity.m_20192_(), 0);
        rotation.rotationYXZ(-entity.m_146908_() * ((float) Math.PI / 180F), entity.m_146909_() * ((float) Math.PI / 180F), 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
