// Stand-in for Forge's net.minecraftforge.client.event.RenderLivingEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class RenderLivingEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
