// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (host class; not the real game).
package net.minecraft.world.level.material;

// The fluid in a block: none, water or lava.
public class FluidState {
    private static final FluidState EMPTY = new FluidState(null);
    private static final FluidState WATER = new FluidState("water");
    private static final FluidState LAVA = new FluidState("lava");
    private final String fluid;

    private FluidState(String fluid) {
        this.fluid = fluid;
    }

    public static FluidState of(String fluid) {
        if (fluid == null) return EMPTY;
        return fluid.equals("lava") ? LAVA : WATER;
    }

    public boolean m_76178_() {
        return fluid == null;
    }

    public String fluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return fluid == null ? "empty" : fluid;
    }
}
