// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.InterModProcessEvent (host class; not the real game).
package net.minecraftforge.fml.event.lifecycle;

import java.util.stream.Stream;

import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModLoadingContext;

/** Posted after the enqueue event: each mod takes the messages other mods sent it. */
public class InterModProcessEvent extends ParallelDispatchEvent {
    public Stream<InterModComms.IMCMessage> getIMCStream() {
        return InterModComms.getMessages(ModLoadingContext.get().getActiveNamespace());
    }
}
