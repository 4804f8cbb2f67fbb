package tk.wellalix.plugins.vac.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Y rise of each tick of a jump, per Jump Boost modifier (0 none, 1 and 2 the potion levels).
 * Tick 0 is the jump itself: 0.42 plus 0.1 a level; every later tick applies gravity (0.08) and
 * drag (0.98) while the player still rises.
 */
public class YMap {

    private static HashMap<Integer, YMap> maps = new HashMap<Integer, YMap>();
    static {
        for (int modifier = 0; modifier <= 2; modifier++) {
            maps.put(modifier, new YMap(modifier));
        }
    }

    private List<Double> speeds = new ArrayList<Double>();

    private YMap(int modifier) {
        double speed = 0.42F + 0.1 * modifier;
        while (speed > 0) {
            speeds.add(Settings.round(speed));
            speed = (speed - 0.08) * 0.98;
        }
    }

    /**
     * Null for a modifier with no table.
     */
    public static YMap get(int modifier) {
        return maps.get(modifier);
    }

    public boolean contains(double y) {
        return speeds.contains(y);
    }

    public boolean hasSpeed(int tick) {
        return tick >= 0 && tick < speeds.size();
    }

    public double getSpeed(int tick) {
        return hasSpeed(tick) ? speeds.get(tick) : 0;
    }

    public int size() {
        return speeds.size();
    }
}
