// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (host class; not the real game).
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** A lifecycle event on the mod bus. Mods load one after another on one thread here, so queued work runs at once. */
public class ParallelDispatchEvent extends Event implements IModBusEvent {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
