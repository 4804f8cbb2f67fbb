package tk.wellalix.plugins.vac.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Block tests around a player.
 */
public class PlayerUtil {

    public static boolean isOnGround(Player player) {
        return MovementUtil.isOnGround(player.getLocation());
    }

    /**
     * A block that is neither air nor liquid within depth under the feet.
     */
    public static boolean isOnGround(Player player, double depth) {
        Location location = player.getLocation();
        for (double down = 0; down <= depth; down += 0.5) {
            if (MovementUtil.isOnGround(location.clone().subtract(0, down, 0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A block right over the head.
     */
    public static boolean inUnderBlock(Player player) {
        return player.getLocation().clone().add(0, 2, 0).getBlock().getType() != Material.AIR;
    }

    public static boolean isOnIce(Player player) {
        Material under = player.getLocation().clone().subtract(0, 1, 0).getBlock().getType();
        return under == Material.ICE || under == Material.PACKED_ICE;
    }
}
