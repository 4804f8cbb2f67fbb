package tk.wellalix.plugins.vac.util;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Block tests around a player's feet.
 */
public class MovementUtil {

    // how far under the feet a supporting block is looked for
    private static final double GROUND_DEPTH = 0.01;
    // half the width of a player's footprint
    private static final double HALF_WIDTH = 0.3;

    /**
     * A block that is neither air nor liquid just under the feet, at the spot or under a corner of
     * the footprint.
     */
    public static boolean isOnGround(Location location) {
        for (double x = -HALF_WIDTH; x <= HALF_WIDTH; x += HALF_WIDTH) {
            for (double z = -HALF_WIDTH; z <= HALF_WIDTH; z += HALF_WIDTH) {
                Block block = location.clone().add(x, -GROUND_DEPTH, z).getBlock();
                if (block.getType() != Material.AIR && !block.isLiquid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stairs or slabs at or under the feet.
     */
    public static boolean isStepping(Location location) {
        return isStairOrSlab(location.getBlock().getType())
                || isStairOrSlab(location.clone().subtract(0, 1, 0).getBlock().getType());
    }

    public static boolean onLiquid(Location location) {
        return location.getBlock().isLiquid() || location.clone().subtract(0, 1, 0).getBlock().isLiquid();
    }

    /**
     * Slime under the from or the to position of the move.
     */
    public static boolean onSlime(PlayerMoveEvent event) {
        return event.getFrom().clone().subtract(0, 1, 0).getBlock().getType() == Material.SLIME_BLOCK
                || event.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.SLIME_BLOCK;
    }

    public static boolean isMaterialGlideable(Material material) {
        return material == Material.LADDER || material == Material.VINE || material == Material.WEB;
    }

    public static boolean isMaterialSorround(Distance distance, Material material) {
        return isMaterialSorround(distance, material, 1);
    }

    /**
     * The material within radius blocks of the move's destination.
     */
    public static boolean isMaterialSorround(Distance distance, Material material, int radius) {
        for (Block block : around(distance.getTo(), radius)) {
            if (block.getType() == material) {
                return true;
            }
        }
        return false;
    }

    /**
     * One of the materials at or under the feet of the move's destination.
     */
    public static boolean isMaterialSorroundLight(Distance distance, Material... materials) {
        return Arrays.asList(materials).contains(distance.getTo().getBlock().getType())
                || Arrays.asList(materials).contains(distance.getTo().clone().subtract(0, 1, 0).getBlock().getType());
    }

    /**
     * Liquid within a block of the move's start or destination.
     */
    public static boolean isLiquidSorruding(Distance distance) {
        for (Location location : new Location[] { distance.getFrom(), distance.getTo() }) {
            for (Block block : around(location, 1)) {
                if (block.isLiquid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blocks within a block of the location that make movement irregular: liquids, climbable
     * blocks, web, slime, soul sand, ice, stairs and slabs.
     */
    public static boolean shouldNotFlag(Location location) {
        for (Block block : around(location, 1)) {
            Material type = block.getType();
            if (block.isLiquid() || isMaterialGlideable(type) || isStairOrSlab(type) || type == Material.SLIME_BLOCK
                    || type == Material.SOUL_SAND || type == Material.ICE || type == Material.PACKED_ICE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A block taller than one (fence, fence gate, wall) within a block of the move's destination.
     */
    public static boolean is(Distance distance) {
        for (Block block : around(distance.getTo(), 1)) {
            String name = block.getType().name();
            if (name.contains("FENCE") || name.endsWith("WALL")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isStairOrSlab(Material material) {
        String name = material.name();
        return name.endsWith("STAIRS") || ((name.endsWith("STEP") || name.contains("SLAB")) && !name.startsWith("DOUBLE"));
    }

    /**
     * The cube of blocks within radius of the block at the location.
     */
    private static Block[] around(Location location, int radius) {
        int size = 2 * radius + 1;
        Block[] blocks = new Block[size * size * size];
        Block center = location.getBlock();
        int i = 0;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    blocks[i++] = center.getRelative(x, y, z);
                }
            }
        }
        return blocks;
    }
}
