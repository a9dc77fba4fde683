// Stand-in for Forge's net.minecraftforge.fml.InterModComms (host class; not the real game).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/** Messages queued from one mod to another; the receiver takes them with getMessages. */
public class InterModComms {
    private static final List<IMCMessage> QUEUE = new ArrayList<>();

    private InterModComms() {
    }

    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
        @SuppressWarnings("unchecked")
        public <T> Supplier<T> getMessageSupplier() {
            return (Supplier<T>) messageSupplier;
        }
    }

    /** Queues a message from the active mod to modId; true when queued. */
    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) {
            return false;
        }
        synchronized (QUEUE) {
            QUEUE.add(new IMCMessage(ModLoadingContext.get().getActiveNamespace(), modId, method, thing));
        }
        return true;
    }

    /** Removes and returns the messages waiting for modId. */
    public static Stream<IMCMessage> getMessages(String modId) {
        return getMessages(modId, m -> true);
    }

    public static Stream<IMCMessage> getMessages(String modId, Predicate<String> methodMatcher) {
        List<IMCMessage> out = new ArrayList<>();
        synchronized (QUEUE) {
            for (Iterator<IMCMessage> it = QUEUE.iterator(); it.hasNext(); ) {
                IMCMessage m = it.next();
                if (m.modId().equals(modId) && methodMatcher.test(m.method())) {
                    out.add(m);
                    it.remove();
                }
            }
        }
        return out.stream();
    }
}
