// Stand-in for the NMS (v1_8_R3) type, for running the plug-in without a server.
// Simplified: no world; the owning CraftEntity keeps the position fields up to date.
package net.minecraft.server.v1_8_R3;

public abstract class Entity {
    public double locX, locY, locZ;
    public float width = 0.6F, length = 1.8F;

    /** The box of width x length x width standing on the feet position, centred on x/z. */
    public AxisAlignedBB getBoundingBox() {
        double h = width / 2.0;
        return new AxisAlignedBB(locX - h, locY, locZ - h, locX + h, locY + length, locZ + h);
    }
}
