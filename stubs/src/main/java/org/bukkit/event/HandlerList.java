// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.HandlerList): only the members the plugin and the stand-in call.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();

    private final EnumMap<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private RegisteredListener[] handlers;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            slots.put(priority, new ArrayList<>());
        }
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    public static void unregisterAll() {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                synchronized (list) {
                    list.slots.values().forEach(List::clear);
                    list.handlers = null;
                }
            }
        }
    }

    public static void unregisterAll(org.bukkit.event.Listener listener) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                list.unregister(listener);
            }
        }
    }

    public synchronized void register(RegisteredListener listener) {
        List<RegisteredListener> slot = slots.get(listener.getPriority());
        if (slot.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        slot.add(listener);
        handlers = null;
    }

    public synchronized void unregister(Listener listener) {
        boolean changed = false;
        for (List<RegisteredListener> slot : slots.values()) {
            changed |= slot.removeIf(registered -> registered.getListener() == listener);
        }
        if (changed) {
            handlers = null;
        }
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (handlers == null) {
            List<RegisteredListener> baked = new ArrayList<>();
            for (List<RegisteredListener> slot : slots.values()) {
                baked.addAll(slot);
            }
            handlers = baked.toArray(new RegisteredListener[0]);
        }
        return handlers;
    }
}
