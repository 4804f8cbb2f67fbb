/*
 * Small numeric helpers: time elapsed since a timestamp, and wrapping an angle into the range -180
 * to 180.
 */
package tk.wellalix.plugins.vac.util;

public class MathUtils {

    public static Long elapsed(long time) {
        return (System.currentTimeMillis() - time);
    }

    public static float clamp180(float d) {
        // Java's % keeps the sign, so 190 becomes -170 here, and -190 stays -190 and becomes 170
        // on the next line.
        if ((d %= 360.0) >= 180.0)
            d -= 360.0F;
        if (d < -180.0) d += 360.0F;
        return d;
    }
}
