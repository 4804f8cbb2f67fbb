/*
 * Flags a player who stays airborne too long compared with how far they drop per move. Each call
 * stamps the current time into the shared time map whenever the player stands on ground, in a
 * glideable block or above snow, so the stored value marks the last grounded moment. Once more
 * than two seconds pass without a new stamp, the check compares the current Y difference against a
 * threshold that grows with elapsed time and fall distance. The map is public and static, so Glide
 * reads the same timestamps for its debug output.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class FallTime extends MoveCheck {
	/**
	 * Shared result returned on every non-flagging path, so callers get the same instance each
	 * time.
	 */
	public static final CheckResult PASS = new CheckResult(false,
			CheckType.FALLTIME, "");

	/**
	 * Player name to the millisecond time of the last grounded move, or of the first move seen for
	 * that player.
	 */
	public static HashMap<String, Long> time = new HashMap<String, Long>();

	public FallTime() {
		super(CheckType.FALLTIME);
		cancelType = CancelType.PULLDOWN;
	}

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		// Bypass permission returns before the toggle or any map update, so bypassed players never
		// get a timestamp here.
		if (PermissionUtil.hasBypassPermission(user)) {
			return PASS;
		}
		if (WAC.falltime) {
			// Liquid exits before stamping, so time spent swimming still counts toward air time on
			// leaving the water.
			if (MovementUtil.onLiquid(user.getPlayer().getLocation())) {
				return PASS;
			}
			if (MovementUtil.isOnGround(user.getPlayer().getLocation())
					|| MovementUtil.isMaterialGlideable(user.getPlayer()
							.getLocation().getBlock().getType())
					|| user.getPlayer().getLocation().getBlock()
							.getRelative(BlockFace.DOWN).getType() == Material.SNOW) {
				// Refreshing the stamp on every grounded move keeps elapsed time near zero while
				// walking, so the check can only trigger after leaving the ground.
				time.put(user.getPlayer().getName(), System.currentTimeMillis());
			}
			// On the first airborne move for an unknown player there is no stamp yet, so the else
			// branch records one and the player gets two seconds from then.
			if (time.containsKey(user.getPlayer().getName())) {

				long max_air_time = 2000;
				// Needs more than max_air_time elapsed, a Y difference below elapsed *
				// fallDistance / (yDiff² * 15500), and no ground or glideable block. Example: 2500
				// ms elapsed, fall distance 4, yDiff 0.5 gives 2500 * 4 / (0.25 * 15500) ≈ 2.58,
				// and 0.5 < 2.58 flags.
				if (System.currentTimeMillis()
						- time.get(user.getPlayer().getName()).longValue() > max_air_time
						&& distance.getYDifference() < (System
								.currentTimeMillis()
								- time.get(user.getPlayer().getName())
										.longValue())
								* ((user.getPlayer().getFallDistance()) / (distance
										.getYDifference() * (distance
										.getYDifference() * 15500.0)))
						&& !MovementUtil.isOnGround(user.getPlayer()
								.getLocation())
						&& !MovementUtil.isMaterialGlideable(user.getPlayer()
								.getLocation().getBlock().getType())) {
					// Kept only for the message, rounded to two places.
					double blocksPerTick = distance.getYDifference();
					double min = 0;
					// Recomputes the same threshold as the condition for display; if it throws,
					// min falls back to 1 so the message can still be built.
					try {
						min = SimpleMath
								.round(((System.currentTimeMillis() - time.get(user
										.getPlayer().getName()).longValue()) * ((user
										.getPlayer().getFallDistance()) / (distance
										.getYDifference() * (distance
										.getYDifference() * 15500.0)))), 2);
					} catch (Exception e) {
						min = 1;
					}
					// Players at or below Y 0 are never flagged here and fall through to PASS.
					if (user.getPlayer().getLocation().getY() > 0) {
						return new CheckResult(true, CheckType.FALLTIME,
								"air long: " + SimpleMath.round(blocksPerTick, 2)
										+ " blocks/tick (min >= " + min + ")");
					}
				}

			} else {
				time.put(user.getPlayer().getName(), System.currentTimeMillis());
			}
		}
		return PASS;
	}

}
