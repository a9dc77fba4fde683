// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions (host class; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** The width and height of an entity's box. */
public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** Box centred on x/z, standing on y. */
    public AABB m_20384_(double x, double y, double z) {
        float half = this.f_20377_ / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + this.f_20377_ + ", h=" + this.f_20378_;
    }
}
