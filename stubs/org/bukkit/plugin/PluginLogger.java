// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Prints each record as "[NAME] message" on the current System.out.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PluginLogger extends Logger {
    private final String prefix;

    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        prefix = "[" + context.getName() + "] ";
    }

    @Override
    public void log(LogRecord record) {
        if (isLoggable(record.getLevel())) {
            System.out.println(prefix + new SimpleFormatter().formatMessage(record));
        }
    }
}
