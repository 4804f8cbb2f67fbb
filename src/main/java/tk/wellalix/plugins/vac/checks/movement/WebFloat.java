/*
 * Flags a player standing in a cobweb block who rises or slides too fast. runCheck first flags a Y
 * rise above 0.021 per move, or any move while ticksUp exceeds 1. It then flags an X or Z change
 * above 0.135 on a move that does not rise, while ticksUp is 0. The constructor sets PULLDOWN2 as
 * this check's cancelType.
 */
package tk.wellalix.plugins.vac.checks.movement;

import org.bukkit.Location;
import org.bukkit.Material;

import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class WebFloat extends MoveCheck {
    public WebFloat() {
        super(CheckType.WEBFLOAT);
        cancelType = CancelType.PULLDOWN2;
    }

    public static final CheckResult PASS = new CheckResult(false, CheckType.WEBFLOAT, "");

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user))
            return PASS;
        double maxDifference = .021;
        double maxBlocksTick = .135;
        // The cobweb test reads the player's current location, not distance.getTo(). Example: y
        // 64.00 to 64.03 gives 0.03, which is above 0.021 and flags.
        if ((user.getPlayer().getLocation().getBlock().getType() == Material.WEB && distance.getTo().getY() - distance.getFrom().getY() > maxDifference) || user.getPlayer().getLocation().getBlock().getType() == Material.WEB && user.ticksUp > 1) {
                return new CheckResult(true, CheckType.WEBFLOAT, "moved to quickly upwards in cobweb: " + SimpleMath.round(distance.getTo().getY() - distance.getFrom().getY(), 3) + " blocks/tick (max >= " + maxDifference + ")");
        }


        Location from = distance.getFrom().clone();
        Location to = distance.getTo().clone();
        Material m = user.getPlayer().getLocation().getBlock().getType();
        if (m == Material.WEB && (Math.abs(distance.getTo().getX() - distance.getFrom().getX()) > maxBlocksTick || Math.abs(distance.getTo().getZ() - distance.getFrom().getZ()) > maxBlocksTick )) {
            // Rising moves are not tested here, so only level or falling moves can trip the
            // sideways limit.
            if(!(from.getY() < to.getY())) {
                if (user.ticksUp == 0) {
                    // The message reports whichever of the X and Z differences is larger.
                    return new CheckResult(true, CheckType.WEBFLOAT, "moved to quickly in cobweb: " + SimpleMath.round((distance.getXDifference() > distance.getZDifference()) ? distance.getXDifference() : distance.getZDifference(), 3) + "blocks/tick (max >= " + maxBlocksTick + ")");
                }
            }
        }
     return PASS;
    }
}
