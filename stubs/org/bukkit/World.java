// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);
}
