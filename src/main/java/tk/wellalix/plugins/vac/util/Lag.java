package tk.wellalix.plugins.vac.util;

/**
 * Ticked by WAC every server tick; getTPS gives the ticks a second over the last 100 ticks.
 */
public class Lag implements Runnable {

    private static long[] ticks = new long[100];
    private static int count = 0;

    public static double getTPS() {
        // 20 until a full sample is kept
        if (count < ticks.length) {
            return 20;
        }
        long elapsed = System.currentTimeMillis() - ticks[count % ticks.length];
        return Math.min(20, ticks.length / (elapsed / 1000D));
    }

    @Override
    public void run() {
        ticks[count++ % ticks.length] = System.currentTimeMillis();
    }
}
