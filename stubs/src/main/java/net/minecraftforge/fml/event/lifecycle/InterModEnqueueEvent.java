// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent (host class; not the real game).
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
