// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation (host class; not the real game).
package net.minecraft.client.model.geom.builders;

/** How far a box grows past its nominal size on each axis (pixels). */
public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
