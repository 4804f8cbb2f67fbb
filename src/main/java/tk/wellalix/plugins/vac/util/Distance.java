/*
 * Holds the two ends of one move. The difference getters return absolute gaps per axis, so only
 * isGoingUp tells the vertical direction. Example: from y 64.0 to 63.5 gives getYDifference 0.5
 * and isGoingUp false.
 */
package tk.wellalix.plugins.vac.util;

import org.bukkit.Location;

/**
 * The from and to positions of one move.
 */
public class Distance {

    private Location from;
    private Location to;

    public Distance(Location from, Location to) {
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public double getXDifference() {
        return Math.abs(to.getX() - from.getX());
    }

    public double getYDifference() {
        return Math.abs(to.getY() - from.getY());
    }

    public double getZDifference() {
        return Math.abs(to.getZ() - from.getZ());
    }

    public boolean isGoingUp() {
        return to.getY() > from.getY();
    }

    public boolean isMovingHorizontally() {
        return getXDifference() > 0 || getZDifference() > 0;
    }
}
