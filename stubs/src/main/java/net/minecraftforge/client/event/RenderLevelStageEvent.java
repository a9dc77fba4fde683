// Stand-in for Forge's net.minecraftforge.client.event.RenderLevelStageEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
    public static class Stage {
    }
}
