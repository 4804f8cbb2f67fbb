package tk.wellalix.plugins.vac.util;

import org.bukkit.entity.Player;

/**
 * Per-player state shared by the checks: the climb counters and the hits of the current second.
 */
public class User {

    private Player player;
    private int hits;
    public int ticksUp, oldTicksUp, oldYModifier;
    public double oldY;
    public boolean wasGoingUp;

    public User(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void addHit() {
        hits++;
    }

    public int getHits() {
        return hits;
    }

    // called once a second by WAC
    public void resetHits() {
        hits = 0;
    }
}
