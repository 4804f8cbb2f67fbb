// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Plain: the stand-in server's plugin manager keeps the handlers and does the dispatch.
package org.bukkit.event;

public class HandlerList {
    public HandlerList() {
    }
}
