// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder (host class; not the real game).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

// A square border around a centre.
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double m_61955_() {
        return centerX - size / 2;
    }

    public double m_61956_() {
        return centerZ - size / 2;
    }

    public double m_61957_() {
        return centerX + size / 2;
    }

    public double m_61958_() {
        return centerZ + size / 2;
    }

    public double m_6347_() {
        return centerX;
    }

    public double m_6345_() {
        return centerZ;
    }

    public double m_61959_() {
        return size;
    }

    public void m_61949_(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void m_61917_(double s) {
        // Only assigns; the game's setSize also notifies the border's listeners.
        size = s;
    }

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_()
                && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_();
    }
}
