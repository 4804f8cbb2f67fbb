// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.event;

public abstract class Event {
    /** The event's simple class name. */
    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
