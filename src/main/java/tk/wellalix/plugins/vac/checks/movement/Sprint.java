/*
 * Defines a sprint check whose runCheck returns PASS for every move, with or without bypass
 * permission. It also holds a helper that judges from yaw and movement whether a player is moving
 * backwards.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Sprint extends MoveCheck {

	public Sprint() {
		super(CheckType.SPRINT);
		this.cancelType = CancelType.EVENT;
	}

	public static final CheckResult PASS = new CheckResult(false,
			CheckType.SPRINT, "");

	public static HashMap<String, Integer> count = new HashMap<String, Integer>();

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		if (PermissionUtil.hasBypassPermission(user))
			return PASS;
		return PASS;
	}

	// compares the yaw sector (16 steps of 22.5 degrees) with the movement direction
	public boolean isMovingBackwards(Distance distance, User user) {
		// Movement deltas from the move's start to its end; the tests below compare them with each
		// other and with fixed thresholds for the current yaw sector.
		double x = distance.getTo().getX() - distance.getFrom().getX();
		double z = distance.getTo().getZ() - distance.getFrom().getZ();
		float y = user.getPlayer().getLocation().getYaw();
		if (y < 0) {
			y += 360;
		}
		y %= 360;
		// The yaw is first brought into 0 to 360, so adding 8 and dividing by 22.5 gives a sector
		// from 0 to 16. For example, yaw 90 gives 98 / 22.5 = 4.36, which is sector 4. Yaws from
		// 352 upward land in 16, near the heading of sector 0.
		int i = (int) ((y + 8) / 22.5);
		if (i == 12 && z > x && z < 0.1)
			return true;
		if (i == 10 && z > x && z > 0.14)
			return true;
		if (i == 2 && x > z && x > 0)
			return true;
		if (i == 13 && z > x && z < -0.06)
			return true;
		if (i == 9 && z > x && z > 0)
			return true;
		if (i == 5 && x > z && x > 0)
			return true;
		if (i == 16 && x > z && z < -0.1)
			return true;
		if (i == 14 && x < 0 && z < 0)
			return true;
		if (i == 11 && z > x && z < 0.09)
			return true;
		if (i == 7 && z > x && z > 0.14)
			return true;
		if (i == 6 && z > x && z > 0.1)
			return true;
		if (i == 5 && x > z && x > 0.14)
			return true;
		if (i == 3 && x > z && x > 0.20)
			return true;
		if (i == 15 && x > z && x < -0.02)
			return true;
		if (i == 1 && x > z && x > 0.06)
			return true;
		if (i == 4 && x > z && x > 0)
			return true;
		if (i == 0 && x > z && x < 0.05)
			return true;

		if (i == 8 && z > x && z > 0.1)
			return true;

		// Any sector and delta combination not listed counts as not moving backwards.
		return false;

	}

}
