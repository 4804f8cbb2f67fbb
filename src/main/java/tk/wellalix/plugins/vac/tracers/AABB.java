package tk.wellalix.plugins.vac.tracers;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * An axis-aligned box, such as the 0.6 x 1.8 box a player stands in.
 */
public class AABB {

    private Vector min;
    private Vector max;

    public AABB(Vector min, Vector max) {
        this.min = min;
        this.max = max;
    }

    public static AABB from(Player player) {
        Location feet = player.getLocation();
        return new AABB(feet.toVector().add(new Vector(-0.3, 0, -0.3)), feet.toVector().add(new Vector(0.3, 1.8, 0.3)));
    }

    /**
     * Distance along the ray at which it enters the box, when that lies within min..max; else -1.
     */
    public double collidesD(Ray ray, double min, double max) {
        double[] origin = values(ray.getOrigin()), direction = values(ray.getDirection());
        double[] low = values(this.min), high = values(this.max);
        for (int i = 0; i < 3; i++) {
            if (direction[i] == 0) {
                // parallel to this slab: inside it for the whole ray or never
                if (origin[i] < low[i] || origin[i] > high[i]) {
                    return -1;
                }
                continue;
            }
            double near = (low[i] - origin[i]) / direction[i];
            double far = (high[i] - origin[i]) / direction[i];
            min = Math.max(min, Math.min(near, far));
            max = Math.min(max, Math.max(near, far));
            if (max < min) {
                return -1;
            }
        }
        return min;
    }

    private static double[] values(Vector vector) {
        return new double[] { vector.getX(), vector.getY(), vector.getZ() };
    }
}
