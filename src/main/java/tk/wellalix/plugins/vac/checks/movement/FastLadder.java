/*
 * Flags climbing a ladder faster than set limits, using the Y change of the move and the player's
 * ticksUp counter. It passes right away for players with the bypass permission and flags only when
 * the fast-ladder toggle is on. When flagged, the move event itself is cancelled rather than
 * pulling the player down.
 */
package tk.wellalix.plugins.vac.checks.movement;

import org.bukkit.Material;
import org.bukkit.block.Block;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class FastLadder extends MoveCheck {
	/**
	 * Shared non-flag result reused on every passing path.
	 */
	public static final CheckResult PASS = new CheckResult(false,
			CheckType.FASTLADDER, "");

	public FastLadder() {
		super(CheckType.FASTLADDER);
		// EVENT cancellation blocks the move instead of the PULLDOWN used by the fall checks.
		cancelType = CancelType.EVENT;
	}

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		// Bypass runs before the block lookup, so no world access happens for exempt players.
		if (PermissionUtil.hasBypassPermission(user)) {
			return PASS;
		}
		// Needs a ladder at the player's position and zero fall distance. It then needs a
		// rise above 0.17 per move once ticksUp exceeds 6, or above 0.42 at any tick count.
		if (user.getPlayer().getLocation().getBlock().getType() == Material.LADDER
				&& user.getPlayer().getFallDistance() == 0
				&& ((distance.getTo().getY() - distance.getFrom().getY() > 0.17 && user.ticksUp > 6) || distance
						.getTo().getY() - distance.getFrom().getY() > 0.42)) {
			// The toggle is checked only after the movement test, so a disabled check still
			// evaluates the condition but always passes. Example: a 0.2 rise at ticksUp 7 flags,
			// the same rise at ticksUp 3 passes, and a 0.45 rise flags at any tick count.
			if (WAC.fastladder) {
				Block block = user.getPlayer().getLocation().getBlock();
				// The message reports oldTicksUp, not the ticksUp value used in the test.
				return new CheckResult(true, CheckType.FASTLADDER,
						"tried to climb up a "
								+ block.getType().toString()
								+ " to quickly s:"
								+ SimpleMath
										.round(distance.getYDifference(), 3)
								+ " t:" + user.oldTicksUp);
			}
		}
		return PASS;
	}

}
