// Stand-in for the Paper API: registers @EventHandler methods and calls them for events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            // Only public methods count here, unlike Paper, which also registers non-public
            // handlers.
            if (settings != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, settings));
            }
        }
    }

    /**
     * Runs the handlers for the event's type in priority order. Once the event is cancelled, the
     * handlers marked ignoreCancelled are skipped.
     */
    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream()
                .filter(handler -> handler.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.settings().priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.settings().ignoreCancelled() && event.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                // Paper logs a failing handler and runs the rest; here the event stops.
                throw new IllegalStateException("Handler failed: " + handler.method(), exception);
            }
        }
    }
}
