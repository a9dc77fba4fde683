// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState (host class; not the real game).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** Eases the limb-swing speed toward the movement of the last tick. */
    public void m_267566_(float movement, float factor) {
        this.speedOld = this.speed;
        this.speed += (movement - this.speed) * factor;
        this.position += this.speed;
    }

    /** Limb-swing phase at the partial tick. */
    public float m_267590_(float partialTick) {
        return this.position - this.speed * (1.0F - partialTick);
    }

    /** Limb-swing speed at the partial tick. */
    public float m_267711_(float partialTick) {
        return this.speedOld + (this.speed - this.speedOld) * partialTick;
    }

    public float m_267731_() {
        return this.speed;
    }

    public float m_267756_() {
        return this.position;
    }
}
