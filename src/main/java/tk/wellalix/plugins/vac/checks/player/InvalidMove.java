/*
 * Flags a move whose per-axis change is too large for a normal step: an X or Z change of at least
 * 4.5 plus the walk speed, or a Y change above 3 plus the fall distance when the player has no
 * jump effect. The cancel type is EVENT.
 */
package tk.wellalix.plugins.vac.checks.player;

import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class InvalidMove extends MoveCheck  {

    public InvalidMove() {
        super(CheckType.INVALIDMOVE);
        cancelType = CancelType.EVENT;
    }
    public static final CheckResult PASS = new CheckResult(false, CheckType.INVALIDMOVE, "");

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if(PermissionUtil.hasBypassPermission(user)){
            return PASS;
        }else{
            // Example: a walk speed of 0.2 gives a limit of 4.7 on each horizontal axis.
            if(distance.getXDifference() >= 4.5 + user.getPlayer().getWalkSpeed() || distance.getZDifference() >= 4.5 + user.getPlayer().getWalkSpeed() || (distance.getYDifference() > 3 + user.getPlayer().getFallDistance() && !user.getPlayer().hasPotionEffect(PotionEffectType.JUMP))){
                return new CheckResult(true, CheckType.INVALIDMOVE, "tried to teleport to far away from the safe location");
            }
        }
        return PASS;
    }

}
