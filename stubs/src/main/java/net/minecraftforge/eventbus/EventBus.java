// Stand-in for Forge's net.minecraftforge.eventbus.EventBus (host class; not the real game).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain event bus: listeners keyed by event class, run by priority then by the order they were
 * added. An event reaches the listeners of its own class and of every superclass.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    /** Per event class, the listeners that apply to it, in run order; cleared whenever listeners change. */
    private final Map<Class<?>, List<Listener>> byClass = new HashMap<>();
    private long order;

    public EventBus(String name) {
        this.name = name;
    }

    public EventBus() {
        this("bus");
    }

    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, long order, Object owner, Consumer<Event> call) {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : methods(cls, statics)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but takes " + params.length
                        + " arguments. Event handler methods must require a single argument whose type is a subtype of Event");
            }
            m.setAccessible(true);
            Object instance = statics ? null : target;
            add(params[0], sub.priority(), sub.receiveCanceled(), target, e -> {
                try {
                    m.invoke(instance, e);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException re) {
                        throw re;
                    }
                    if (cause instanceof Error err) {
                        throw err;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            });
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods, but register was called anyway."
                    + " The event bus only recognizes listener methods that have the @SubscribeEvent annotation.");
        }
    }

    /** The public methods (own and inherited) with @SubscribeEvent: the static ones for a class, the others for an object. */
    private static List<Method> methods(Class<?> cls, boolean statics) {
        List<Method> out = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            // The annotation is read only from the method getMethods returns. An override that
            // lacks @SubscribeEvent is therefore skipped even when the method it overrides has
            // one. For an object, Forge's EventBus also looks for the annotation on superclass and
            // interface declarations.
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing(Method::getName).thenComparing(Method::toString));
        return out;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListener(priority, receiveCancelled, type.asSubclass(Event.class), cast(consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCancelled, consumer, cast(consumer));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<T> cast(Consumer<?> consumer) {
        return (Consumer<T>) consumer;
    }

    @SuppressWarnings("unchecked")
    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<? extends Event> call) {
        listeners.add(new Listener(type, priority, receiveCanceled, order++, owner, (Consumer<Event>) call));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        byClass.clear();
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
        byClass.clear();
    }

    @Override
    public boolean post(Event event) {
        List<Listener> applying;
        synchronized (this) {
            applying = byClass.computeIfAbsent(event.getClass(), c -> {
                List<Listener> out = new ArrayList<>();
                for (Listener l : listeners) {
                    if (l.type.isAssignableFrom(c)) {
                        out.add(l);
                    }
                }
                return out;
            });
        }
        for (Listener l : applying) {
            if (event.isCancelable() && event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            // A listener's exception leaves post at once, without logging. Forge's EventBus first
            // hands it to the bus's exception handler, which logs it, and then rethrows it.
            l.call.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
