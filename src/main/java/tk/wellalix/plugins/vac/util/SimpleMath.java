package tk.wellalix.plugins.vac.util;

public class SimpleMath {

    /**
     * Rounds half up to the given number of decimal places, e.g. 0.12345 to 3 places is 0.123.
     */
    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
