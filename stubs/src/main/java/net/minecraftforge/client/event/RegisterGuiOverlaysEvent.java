// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (host class; not the real game).
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent {
}
