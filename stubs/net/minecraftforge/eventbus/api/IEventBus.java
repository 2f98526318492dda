// Stand-in for Forge's EventBus 6: a bus that calls @SubscribeEvent listeners by event type and priority.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike Forge's IEventBus, this stub has no addListener, unregister or generic events, and is
 * made by create() rather than by a BusBuilder.
 */
public interface IEventBus {
    /** a Class registers its static listeners, an object its instance listeners */
    void register(Object target);

    /** @return true when the event was canceled */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private record Listener(Class<?> type, Object owner, Method method, SubscribeEvent info) {}

            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public synchronized void register(Object target) {
                boolean isClass = target instanceof Class<?>;
                Class<?> cls = isClass ? (Class<?>) target : target.getClass();
                for (Method m : cls.getDeclaredMethods()) {
                    SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
                    if (info == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                    if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                        throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
                    }
                    m.setAccessible(true);
                    listeners.add(new Listener(m.getParameterTypes()[0], isClass ? null : target, m, info));
                }
                listeners.sort(Comparator.comparing(l -> l.info().priority()));
            }

            @Override
            public boolean post(Event event) {
                List<Listener> snapshot;
                synchronized (this) {
                    snapshot = new ArrayList<>(listeners);
                }
                for (Listener l : snapshot) {
                    if (!l.type().isInstance(event)) continue;
                    if (event.isCanceled() && !l.info().receiveCanceled()) continue;
                    host.Mixins.invoke(l.method(), l.owner(), event);
                }
                return event.isCancelable() && event.isCanceled();
            }
        };
    }
}
