// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
// Only the materials the plug-in, its tests and the stand-in world name, with their 1.8 ids.
package org.bukkit;

public enum Material {
    AIR(0, false),
    STONE(1, true),
    GRASS(2, true),
    DIRT(3, true),
    WATER(8, false),
    STATIONARY_WATER(9, false),
    LAVA(10, false),
    STATIONARY_LAVA(11, false),
    BED_BLOCK(26, true),
    WEB(30, false),
    WOOL(35, true),
    STEP(44, true),
    WOOD_STAIRS(53, true),
    CHEST(54, true),
    LADDER(65, false),
    COBBLESTONE_STAIRS(67, true),
    SNOW(78, false),
    ICE(79, true),
    FENCE(85, true),
    SOUL_SAND(88, true),
    VINE(106, false),
    FENCE_GATE(107, true),
    BRICK_STAIRS(108, true),
    SMOOTH_STAIRS(109, true),
    WATER_LILY(111, true),
    NETHER_FENCE(113, true),
    NETHER_BRICK_STAIRS(114, true),
    ENDER_PORTAL_FRAME(120, true),
    WOOD_STEP(126, true),
    SANDSTONE_STAIRS(128, true),
    ENDER_CHEST(130, true),
    SPRUCE_WOOD_STAIRS(134, true),
    BIRCH_WOOD_STAIRS(135, true),
    JUNGLE_WOOD_STAIRS(136, true),
    COBBLE_WALL(139, true),
    SKULL(144, true),
    QUARTZ_STAIRS(156, true),
    SLIME_BLOCK(165, true),
    CARPET(171, true),
    PACKED_ICE(174, true),
    RED_SANDSTONE_STAIRS(180, true),
    STONE_SLAB2(182, true),
    BED(355, false),
    SKULL_ITEM(397, false);

    private final int id;
    private final boolean solid;

    Material(int id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    /** True for blocks a player can stand on (full or partial), false for air, liquids and the like. */
    public boolean isSolid() {
        return solid;
    }
}
