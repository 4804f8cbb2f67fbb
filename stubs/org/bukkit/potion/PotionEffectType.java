// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Only the effect types the plug-in names, with their 1.8 ids.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<String, PotionEffectType>();

    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED") { };
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW") { };
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP") { };

    private final int id;
    private final String name;

    protected PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
        BY_NAME.put(name.toLowerCase(), this);
    }

    public String getName() {
        return name;
    }

    /** The type with that name, ignoring case, or null. */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toLowerCase());
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
