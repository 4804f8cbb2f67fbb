package tk.wellalix.plugins.vac.util;

public class Settings {

    /**
     * Decimal places the YMap tables and the Y differences compared with them are kept at.
     */
    public static final int PRECISION = 4;

    public static double round(double value) {
        return SimpleMath.round(value, PRECISION);
    }
}
