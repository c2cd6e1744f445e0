// Stand-in of the server API for this project.
package stub.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

/** Plugins by name, the event bus (reflection over @EventHandler methods), enable/disable. */
public class StubPluginManager implements PluginManager {
    private final StubServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    StubPluginManager(StubServer server) { this.server = server; }

    void add(Plugin p) { plugins.put(p.getName().toLowerCase(Locale.ROOT), p); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (plugin == null || !plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException when a disabled plugin registers
            // listeners. This stub throws IllegalStateException instead, so code that catches the
            // Bukkit type will not catch it here.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic() || Modifier.isStatic(m.getModifiers())) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            m.setAccessible(true);
            EventExecutor ex = (l, event) -> {
                if (!type.isInstance(event)) return;
                try {
                    m.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (Throwable t) {
                    throw new EventException(t);
                }
            };
            registerEvent(type, listener, eh.priority(), ex, plugin, eh.ignoreCancelled());
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        // Unlike Bukkit, this method does not check whether the plugin is enabled, so
        // registerEvent succeeds for a disabled plugin.
        HandlerList hl = handlerList(event);
        // Bukkit throws IllegalPluginAccessException when an event class has no static
        // getHandlerList. This stub only logs the problem and registers nothing.
        if (hl == null) {
            server.getLogger().severe("Unable to find handler list for event " + event.getName()
                    + ". Static getHandlerList method required!");
            return;
        }
        hl.register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    /** The list from the static getHandlerList() of the class or its nearest event superclass. */
    static HandlerList handlerList(Class<?> c) {
        while (c != null && Event.class.isAssignableFrom(c) && c != Event.class) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return (HandlerList) m.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            c = c.getSuperclass();
        }
        return null;
    }

    @Override
    public void callEvent(Event event) {
        // Bukkit throws IllegalStateException when an asynchronous event is called on the main
        // thread or a synchronous one off it. This stub runs the listeners on whatever thread
        // calls it.
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (r.getPlugin() != null && !r.getPlugin().isEnabled()) continue;
            try {
                r.callEvent(event);
            } catch (EventException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + (r.getPlugin() == null ? "?" : r.getPlugin().getName()), cause);
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + (r.getPlugin() == null ? "?" : r.getPlugin().getName()), t);
            }
        }
    }

    @Override public Plugin getPlugin(String name) { return name == null ? null : plugins.get(name.toLowerCase(Locale.ROOT)); }
    @Override public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    @Override public boolean isPluginEnabled(Plugin plugin) { return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled(); }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(true);
            else if (plugin instanceof PlaceholderApiPlugin) ((PlaceholderApiPlugin) plugin).enabled = true;
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        server.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(false);
            else if (plugin instanceof PlaceholderApiPlugin) ((PlaceholderApiPlugin) plugin).enabled = false;
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        // When Bukkit disables a plugin it also unregisters the plugin's services and plugin
        // messaging channels. This stub only cancels tasks and drops listeners.
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    List<Plugin> list() { return new ArrayList<>(plugins.values()); }
}
