// Stand-in for the Bukkit plugin manager, for running the plug-in without a server.
// Handlers are called in registration order; within one listener, by method name.
package org.bukkit.craftbukkit.v1_8_R3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class CraftPluginManager implements PluginManager {
    private final List<Handler> handlers = new ArrayList<Handler>();
    private final Map<String, String> defaults = new HashMap<String, String>(); // declared node -> default

    /** Declares the nodes of plugin.yml's permissions section, with their defaults. */
    public void addPermissions(Map<?, ?> permissions) {
        if (permissions != null) {
            for (Map.Entry<?, ?> e : permissions.entrySet()) {
                Object d = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
                defaults.put(String.valueOf(e.getKey()), d == null ? "op" : String.valueOf(d));
            }
        }
    }

    /** Whether a declared node's default (op, not op, true, false) grants it; null when undeclared. */
    public Boolean grantsByDefault(String node, boolean op) {
        String d = defaults.get(node);
        return d == null ? null : d.equals("true") || d.equals("op") && op || d.equals("not op") && !op;
    }

    private static class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final Class<?> type, list;

        Handler(Listener listener, Plugin plugin, Method method, Class<?> list) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.list = list;
        }
    }

    /** Registers the listener's public @EventHandler methods that take one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                int c = a.getName().compareTo(b.getName());
                return c != 0 ? c : a.toString().compareTo(b.toString());
            }
        });
        for (Method m : methods) {
            if (!m.isAnnotationPresent(EventHandler.class) || m.isBridge() || m.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            Class<?> list = handlerListOwner(m.getParameterTypes()[0]);
            if (list == null) {
                System.out.println("[error] " + plugin.getName() + " cannot listen to "
                        + m.getParameterTypes()[0].getSimpleName() + " in " + m.getName() + ": it has no handler list");
                continue;
            }
            m.setAccessible(true);
            handlers.add(new Handler(listener, plugin, m, list));
        }
    }

    // As in Bukkit, an event class that declares its own handler list (here: its own getHandlers)
    // is dispatched on its own: PlayerMoveEvent handlers do not see PlayerTeleportEvents, while
    // EntityDamageEvent handlers do see EntityDamageByEntityEvents, which share their list.
    private static Class<?> handlerListOwner(Class<?> c) {
        for (; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                if (!Modifier.isAbstract(c.getDeclaredMethod("getHandlers").getModifiers())) {
                    return c;
                }
            } catch (NoSuchMethodException e) {
                // inherited: look further up
            }
        }
        return null;
    }

    /** Calls every handler of the event's handler list whose parameter accepts the event. */
    public void callEvent(Event event) {
        Class<?> list = handlerListOwner(event.getClass());
        for (Handler h : handlers.toArray(new Handler[0])) {
            if (h.list != list || !h.type.isInstance(event)) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                fail(event, h, e.getCause());
            } catch (IllegalAccessException e) {
                fail(event, h, e);
            }
        }
    }

    private static void fail(Event event, Handler h, Throwable e) {
        System.out.println("[error] Could not pass event " + event.getEventName() + " to " + h.plugin.getName() + ": " + e);
        e.printStackTrace();
    }
}
