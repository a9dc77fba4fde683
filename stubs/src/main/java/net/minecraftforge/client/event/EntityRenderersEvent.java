// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers {
    }
    public static class RegisterLayerDefinitions {
    }
    public static class RegisterRenderers {
    }
}
