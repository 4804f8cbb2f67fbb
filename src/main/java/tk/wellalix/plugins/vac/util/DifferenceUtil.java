/*
 * Helpers that return the straight-line distance on the X/Z plane, either between two points or
 * from the origin.
 */
package tk.wellalix.plugins.vac.util;

public class DifferenceUtil {
    public static float getDistance(Double oldX, Double oldZ, Double x, Double z) {
        return (float) (Math.sqrt((Math.abs(x - oldX) * Math.abs(x - oldX)) + ((Math.abs(z - oldZ) * Math.abs(z - oldZ)))));
    }

    public static double getDistance(Double x, Double z) {
        // Example: (3, 4) gives 5; the result is rounded to float precision even though it is
        // returned as double.
        return (float) (Math.sqrt((x * x) + (z * z)));
    }


}
