// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (host class; not the real game).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

// A shape as the plain list of its boxes, in block-local coordinates.
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public double m_83288_(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, axis.m_6150_(b.f_82288_, b.f_82289_, b.f_82290_));
        return m;
    }

    public double m_83297_(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis.m_6150_(b.f_82291_, b.f_82292_, b.f_82293_));
        return m;
    }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.m_82367_(b);
        return r;
    }

    /**
     * Gives the boxes exactly as built, overlaps included. The game rebuilds its boxes from the
     * merged voxel grid, so its list can differ.
     */
    public List<AABB> m_83299_() {
        return boxes;
    }

    public VoxelShape m_83216_(double x, double y, double z) {
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList());
    }
}
