// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.eventbus.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A mod's own per-event buses, one for each event type. */
public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> EventBus<E> getBus(Class<E> type) {
        return (EventBus<E>) buses.computeIfAbsent(type, key -> new EventBus<>());
    }
}
