// Stand-in for the NMS (v1_8_R3) type, for running the plug-in without a server.
package net.minecraft.server.v1_8_R3;

/** A box: a b c = minimum x y z, d e f = maximum x y z. */
public class AxisAlignedBB {
    public final double a, b, c, d, e, f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        a = Math.min(x1, x2);
        b = Math.min(y1, y2);
        c = Math.min(z1, z2);
        d = Math.max(x1, x2);
        e = Math.max(y1, y2);
        f = Math.max(z1, z2);
    }

    /** The box spanned by two corners given in any order. */
    public static AxisAlignedBB a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new AxisAlignedBB(x1, y1, z1, x2, y2, z2);
    }

    /** True when the two boxes overlap (touching faces do not count). */
    public boolean b(AxisAlignedBB o) {
        return o.d > a && o.a < d && o.e > b && o.b < e && o.f > c && o.c < f;
    }
}
