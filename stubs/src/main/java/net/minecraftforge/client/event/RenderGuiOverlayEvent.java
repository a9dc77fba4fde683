// Stand-in for Forge's net.minecraftforge.client.event.RenderGuiOverlayEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent {
    public static class Pre {
    }
}
