/*
 * Flags horizontal movement by a player who is dead or has zero health. A first test picks out
 * dead-state moves, and a second one then demands a large horizontal step before flagging. Flagged
 * moves are cancelled by pulling the player down.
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

public class Ghost extends MoveCheck {
	public static final CheckResult PASS = new CheckResult(false,
			CheckType.GHOST, "");

	public Ghost() {
		super(CheckType.GHOST);
		// PULLDOWN cancellation, matching the other movement checks that handle falling.
		cancelType = CancelType.PULLDOWN;
	}

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		if (PermissionUtil.hasBypassPermission(user)) {
			return PASS;
		}
		if (WAC.ghost) {
			// Matches zero health combined with a drop over 0.1625 or any horizontal change, or
			// any move while isDead() is true.
			if (((user.getPlayer().getHealth() == 0) && (((distance.getFrom().getY() - distance
					.getTo().getY()) > 0.1625) || distance.getXDifference() > 0 || distance
					.getZDifference() > 0))
					|| user.getPlayer().isDead()
					|| (user.getPlayer().isDead() && user.getPlayer()
							.getHealth() > 0)) {
				// Only X or Z differences above 0.42 flag, so a dead player who merely drops
				// passes. Example: X 0.5 flags, X 0.3 with Z 0.1 passes.
				if (distance.getXDifference() > 0.42
						|| distance.getZDifference() > 0.42) {
					return new CheckResult(true, CheckType.GHOST,
							"reason: moved while being dead");
				}
			}
		}
		return PASS;
	}

}
