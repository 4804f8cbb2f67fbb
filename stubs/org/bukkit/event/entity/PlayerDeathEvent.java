// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Simplified constructor: only the stand-in server creates it (no drops, experience or message).
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
