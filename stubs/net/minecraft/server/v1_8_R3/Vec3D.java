// Stand-in for the NMS (v1_8_R3) type, for running the plug-in without a server.
package net.minecraft.server.v1_8_R3;

public class Vec3D {
    public final double a, b, c;

    public Vec3D(double x, double y, double z) {
        a = x;
        b = y;
        c = z;
    }
}
