/*
 * Holds a move handler with an empty body, together with clamp180, which maps any angle into
 * [-180, 180).
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PatternShooter implements Listener {
    @EventHandler
    public void onAim(final PlayerMoveEvent e) {
    }

    /**
     * For example, 190 gives -170, -190 gives 170, and 540 becomes 180 after % and then -180.
     */
    public static float clamp180(float theta) {
        theta %= 360.0;
        if (theta >= 180.0) {
            theta -= 360.0;
        }
        if (theta < -180.0) {
            theta += 360.0;
        }
        return theta;
    }
}
