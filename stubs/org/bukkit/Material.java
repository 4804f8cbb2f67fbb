// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Only the materials the plug-in, its tests and the stand-in world name.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    GRASS(true),
    DIRT(true),
    WATER(false),
    STATIONARY_WATER(false),
    LAVA(false),
    STATIONARY_LAVA(false),
    BED_BLOCK(true),
    WEB(false),
    WOOL(true),
    STEP(true),
    WOOD_STAIRS(true),
    CHEST(true),
    LADDER(false),
    COBBLESTONE_STAIRS(true),
    SNOW(false),
    ICE(true),
    FENCE(true),
    SOUL_SAND(true),
    VINE(false),
    FENCE_GATE(true),
    BRICK_STAIRS(true),
    SMOOTH_STAIRS(true),
    WATER_LILY(true),
    NETHER_FENCE(true),
    NETHER_BRICK_STAIRS(true),
    ENDER_PORTAL_FRAME(true),
    WOOD_STEP(true),
    SANDSTONE_STAIRS(true),
    ENDER_CHEST(true),
    SPRUCE_WOOD_STAIRS(true),
    BIRCH_WOOD_STAIRS(true),
    JUNGLE_WOOD_STAIRS(true),
    COBBLE_WALL(true),
    SKULL(true),
    QUARTZ_STAIRS(true),
    SLIME_BLOCK(true),
    CARPET(true),
    PACKED_ICE(true),
    RED_SANDSTONE_STAIRS(true),
    STONE_SLAB2(true),
    BED(false),
    SKULL_ITEM(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    /** True for blocks a player can stand on (full or partial), false for air, liquids and the like. */
    public boolean isSolid() {
        return solid;
    }
}
