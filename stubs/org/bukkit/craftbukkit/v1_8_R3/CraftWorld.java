// Stand-in for the CraftBukkit (v1_8_R3) type, for running the plug-in without a server.
// A flat world: STONE for y 0..63, AIR elsewhere, plus the blocks set on it.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;

public class CraftWorld implements World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<String, Material>();

    public CraftWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Material getType(int x, int y, int z) {
        Material m = blocks.get(x + "," + y + "," + z);
        return m != null ? m : y >= 0 && y <= 63 ? Material.STONE : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    /** True when the block right under the feet (y - 0.001) is solid. */
    public boolean standsOn(Location feet) {
        return getType(feet.getBlockX(), (int) Math.floor(feet.getY() - 0.001), feet.getBlockZ()).isSolid();
    }
}
