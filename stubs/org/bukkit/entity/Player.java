// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    void kickPlayer(String message);

    boolean isSneaking();

    boolean isSprinting();

    boolean isFlying();

    float getWalkSpeed();
}
