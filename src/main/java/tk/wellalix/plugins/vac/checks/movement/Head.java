/*
 * Flags a player whose view pitch goes beyond ±90 degrees on a move. Players with the bypass
 * permission pass, and so does everyone while the WAC.head toggle is off; both are checked before
 * the pitch is read.
 */
package tk.wellalix.plugins.vac.checks.movement;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Head extends MoveCheck {

    /**
     * Shared non-flagging result that every passing branch returns, so no object is built on a
     * pass.
     */
    public static final CheckResult PASS = new CheckResult(false, CheckType.HEAD, "");

    public Head() {
        super(CheckType.HEAD);
        this.cancelType = CancelType.NOTHING;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        if (!WAC.head) {
            return PASS;
        }

        // The absolute value makes -95 and 95 both read as 95, which exceeds the limit by 5; the
        // message still reports the signed pitch.
        double pitch = Math.abs(user.getPlayer().getLocation().getPitch());
        double maxPitch = 90;
        if (pitch > maxPitch) {
            return new CheckResult(true, CheckType.HEAD, "tried to exceed the pitch limit by: " + (pitch - maxPitch) + "/" + user.getPlayer().getLocation().getPitch() + " (max >= " + maxPitch + ")");
        }
        return PASS;
    }
}
