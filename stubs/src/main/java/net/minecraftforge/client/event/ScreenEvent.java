// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class ScreenEvent {
    public static class Opening {
    }
}
