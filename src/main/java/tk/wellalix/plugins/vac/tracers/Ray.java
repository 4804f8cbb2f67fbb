/*
 * An origin and a direction vector. from uses the eye position and the eye Location's direction, a
 * unit vector built from yaw and pitch, so AABB.collidesD measures distances in blocks.
 */
package tk.wellalix.plugins.vac.tracers;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * A half-line from a player's eyes along the way they look.
 */
public class Ray {

    private Vector origin;
    private Vector direction;

    public Ray(Vector origin, Vector direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public static Ray from(Player player) {
        Location eye = player.getEyeLocation();
        return new Ray(eye.toVector(), eye.getDirection());
    }

    public Vector getOrigin() {
        return origin;
    }

    public Vector getDirection() {
        return direction;
    }
}
