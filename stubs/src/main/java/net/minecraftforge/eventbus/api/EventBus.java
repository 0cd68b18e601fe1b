// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.eventbus.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/**
 * An event bus. A listener gets the events of the type its lambda declares (read with typetools), so one
 * bus can carry many event types, as the older global and mod buses do, or one, as the per-event buses do.
 */
public final class EventBus<E> {
    private final List<Map.Entry<Class<?>, Consumer<Object>>> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends E> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        listeners.add(Map.entry(type == TypeResolver.Unknown.class ? Object.class : type, (Consumer<Object>) listener));
    }

    public void post(E event) {
        for (Map.Entry<Class<?>, Consumer<Object>> listener : listeners) {
            if (listener.getKey().isInstance(event)) {
                listener.getValue().accept(event);
            }
        }
    }

    /** Drops every listener, as a new game process starts with none. */
    public void clear() {
        listeners.clear();
    }
}
