// Stand-in for the Bukkit API: hands events to the plugins' listeners and disables plugins.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Listener listener, Method method, JavaPlugin plugin) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, m, plugin));
			}
		}
	}

	public void callEvent(Event event) throws ReflectiveOperationException {
		// Handlers run in registration order without priorities, and a handler's exception escapes
		// where Bukkit would log it.
		for (Handler h : handlers) {
			boolean skip = event.isCancelled() && h.method.getAnnotation(EventHandler.class).ignoreCancelled();
			if (h.plugin.isEnabled() && h.method.getParameterTypes()[0].isInstance(event) && !skip) {
				h.method.invoke(h.listener, event);
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}
}
