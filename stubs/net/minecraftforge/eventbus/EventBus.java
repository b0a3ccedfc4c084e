// Forge stand-in: only members this mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        for (Method m : (isClass ? (Class<?>) target : target.getClass()).getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == isClass && params.length == 1) {
                m.setAccessible(true);
                listeners.add(new Listener(params[0], e -> {
                    try {
                        m.invoke(isClass ? null : target, e);
                    } catch (ReflectiveOperationException x) {
                        throw x.getCause() instanceof RuntimeException r ? r : new RuntimeException(x);
                    }
                }));
            }
        }
    }

    public <T extends Event> void addListener(Consumer<T> listener) { addListener(null, listener); }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { listeners.add(new Listener(type, (Consumer<Event>) listener)); }

    public boolean post(Event event) {
        // Listeners run in registration order and still run after an event is canceled; Forge
        // orders them by priority and skips canceled events for listeners that do not ask to
        // receive them.
        for (Listener l : listeners) {
            if (l.type == null) {
                try {
                    l.call.accept(event);
                } catch (ClassCastException x) {
                    // the untyped lambda's own cast failed: it takes another event
                    if (!x.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw x;
                }
            } else if (l.type.isInstance(event)) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }
}
