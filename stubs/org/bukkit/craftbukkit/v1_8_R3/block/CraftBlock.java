// Stand-in for the CraftBukkit (v1_8_R3) type, for running the plug-in without a server.
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

/** A view of one position of a world; its type is read from the world each time. */
public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return new CraftBlock(world, x + modX, y + modY, z + modZ);
    }

    public boolean isLiquid() {
        Material m = getType();
        return m == Material.WATER || m == Material.STATIONARY_WATER || m == Material.LAVA
                || m == Material.STATIONARY_LAVA;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftBlock)) {
            return false;
        }
        CraftBlock b = (CraftBlock) o;
        return world == b.world && x == b.x && y == b.y && z == b.z;
    }

    @Override
    public int hashCode() {
        return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        // Gives the coordinates and current type only; CraftBukkit's form also names the chunk and
        // the data value, so the text differs.
        return "CraftBlock{" + x + "," + y + "," + z + "," + getType() + "}";
    }
}
