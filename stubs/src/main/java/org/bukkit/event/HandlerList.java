// Stand-in of the server API for this project.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The handlers of one event type, by priority, in registration order within a priority. */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final Map<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] baked;

    public HandlerList() {
        for (EventPriority p : EventPriority.values()) slots.put(p, new ArrayList<>());
        ALL.add(this);
    }

    public synchronized void register(RegisteredListener l) {
        // The same listener can be added twice here and would then run twice. Bukkit throws
        // IllegalStateException when a listener is already registered at that priority.
        slots.get(l.getPriority()).add(l);
        baked = null;
    }

    public synchronized void unregister(RegisteredListener l) {
        if (slots.get(l.getPriority()).remove(l)) baked = null;
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> s : slots.values()) if (s.removeIf(r -> r.getListener() == listener)) baked = null;
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> s : slots.values()) if (s.removeIf(r -> r.getPlugin() == plugin)) baked = null;
    }

    /** Snapshot in call order (LOWEST → MONITOR). */
    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] b = baked;
        if (b != null) return b;
        synchronized (this) {
            List<RegisteredListener> all = new ArrayList<>();
            for (EventPriority p : EventPriority.values()) all.addAll(slots.get(p));
            b = all.toArray(new RegisteredListener[0]);
            baked = b;
            return b;
        }
    }

    public static void unregisterAll(Listener listener) { for (HandlerList h : ALL) h.unregister(listener); }

    public static void unregisterAll(Plugin plugin) { for (HandlerList h : ALL) h.unregister(plugin); }

    public static void unregisterAll() {
        for (HandlerList h : ALL) {
            synchronized (h) {
                for (List<RegisteredListener> s : h.slots.values()) s.clear();
                h.baked = null;
            }
        }
    }

    public static List<HandlerList> getHandlerLists() { return new ArrayList<>(ALL); }
}
