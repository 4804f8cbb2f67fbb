// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    boolean isLiquid();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    World getWorld();
}
