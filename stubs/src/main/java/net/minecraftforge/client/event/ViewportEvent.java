// Stand-in for Forge's net.minecraftforge.client.event.ViewportEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class ViewportEvent {
    public static class ComputeCameraAngles {
    }
    public static class ComputeFov {
    }
    public static class RenderFog {
    }
}
