// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.entity;

import org.bukkit.GameMode;

public interface HumanEntity extends LivingEntity {
    void closeInventory();

    GameMode getGameMode();

    boolean isBlocking();
}
