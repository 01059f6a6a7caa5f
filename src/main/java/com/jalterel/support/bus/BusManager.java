/*
 * Keeps one EventBus per exact runtime class in a shared map. register creates a bus on the first
 * request for a class, and post routes an event to the bus of event.getClass().
 */
package com.jalterel.support.bus;

import java.util.HashMap;
import java.util.Map;

/**
 * One EventBus per event class; post hands an event to the bus of its class.
 */
public class BusManager {
    private static final BusManager sInstance = new BusManager();

    private final Map<Class<?>, EventBus<?>> buses = new HashMap<>();

    public static BusManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two first calls for one class end up sharing a single bus.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> EventBus<T> register(Class<T> type) {
        EventBus<T> bus = (EventBus<T>) buses.get(type);
        if (bus == null) {
            bus = new EventBus<>();
            buses.put(type, bus);
        }
        return bus;
    }

    @SuppressWarnings("unchecked")
    public <T> void post(T event) {
        // Keyed by the exact class, so a subclass event goes to its own bus, not its parent's; the
        // event must be non-null.
        register((Class<T>) event.getClass()).post(event);
    }
}
