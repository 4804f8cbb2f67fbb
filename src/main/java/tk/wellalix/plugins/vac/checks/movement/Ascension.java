package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

/**
 * Per player name state, cleared when the player quits.
 */
public class Ascension {
    public static HashMap<String, Double> ylimit = new HashMap<String, Double>();
}
