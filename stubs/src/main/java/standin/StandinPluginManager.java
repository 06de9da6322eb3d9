// Stand-in for Paper: the plugin manager; @EventHandler methods are found by reflection and called by priority, then registration order.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

public final class StandinPluginManager implements PluginManager {
    private final StandinServer server;

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    /** True for the loaded plugin while enabled and for the names installed for this run. */
    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = server.plugin();
        if (plugin != null && plugin.getName().equals(name)) {
            return plugin.isEnabled();
        }
        return server.installedPlugins().contains(name);
    }

    @Override
    public void callEvent(Event event) {
        // No thread check: Paper throws IllegalStateException when a synchronous event is called
        // off the main thread, and this stub calls the handlers on whatever thread it is in.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                Throwable cause = ex instanceof EventException && ex.getCause() != null ? ex.getCause() : ex;
                StandinServer.log(registration.getPlugin().getName(), "SEVERE", "Could not pass event "
                        + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here, not IllegalStateException, so code
            // that catches that type will not catch this.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = parameters[0].asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (target, event) -> {
                if (!eventClass.isAssignableFrom(event.getClass())) {
                    return;
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException ex) {
                    throw new EventException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new EventException(ex);
                }
            };
            handlerList(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    // The handler list of the nearest class, from the event's own up, that declares a static getHandlerList.
    private static HandlerList handlerList(Class<? extends Event> eventClass) {
        for (Class<?> type = eventClass; type != null && Event.class.isAssignableFrom(type); type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ex) {
                // Try the superclass.
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot read the handler list of " + type.getName(), ex);
            }
        }
        // Bukkit throws IllegalPluginAccessException with this message; this stub throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }
}
