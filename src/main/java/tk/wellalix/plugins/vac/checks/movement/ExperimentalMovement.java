package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

/**
 * Per player name state, cleared when the player quits.
 */
public class ExperimentalMovement {
    public static HashMap<String, Double> diff = new HashMap<String, Double>();
    public static HashMap<String, Double> fall = new HashMap<String, Double>();
}
