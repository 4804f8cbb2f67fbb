// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Simplified: holds the loaded tree itself (no MemoryConfiguration/MemorySection).
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;

public abstract class FileConfiguration implements Configuration {
    protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
    private Configuration defaults;

    public FileConfiguration() {
    }

    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        if (node == null && defaults != null) {
            return defaults.get(path);
        }
        return node;
    }

    // A value of the wrong kind falls back to the default's value, as Bukkit does.
    private Object getOr(String path, Class<?> kind) {
        Object v = get(path);
        if (!kind.isInstance(v) && defaults != null) {
            v = defaults.get(path);
        }
        return kind.isInstance(v) ? v : null;
    }

    public boolean getBoolean(String path) {
        Object v = getOr(path, Boolean.class);
        return v != null && (Boolean) v;
    }

    public int getInt(String path) {
        Object v = getOr(path, Number.class);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public long getLong(String path) {
        Object v = getOr(path, Number.class);
        return v == null ? 0 : ((Number) v).longValue();
    }

    public double getDouble(String path) {
        Object v = getOr(path, Number.class);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    /** The list's strings and plain values as strings; empty when there is no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<String>();
        Object v = getOr(path, List.class);
        if (v != null) {
            for (Object o : (List<?>) v) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }
}
