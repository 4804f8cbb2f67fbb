// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Simplified: the getters of ConfigurationSection are declared here (no sections).
package org.bukkit.configuration;

import java.util.List;

public interface Configuration {
    /** The value at a dotted path, else the defaults' value, else null. */
    Object get(String path);

    boolean getBoolean(String path);

    int getInt(String path);

    long getLong(String path);

    double getDouble(String path);

    List<String> getStringList(String path);

    void setDefaults(Configuration defaults);
}
