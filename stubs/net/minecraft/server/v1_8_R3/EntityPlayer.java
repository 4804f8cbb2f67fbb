// Stand-in for the NMS (v1_8_R3) type, for running the plug-in without a server.
// Simplified: extends Entity directly (no EntityHuman/EntityLiving); a player's box is 0.6 x 1.8.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer extends Entity {
    /** The connection's latency in ms. */
    public int ping;
}
