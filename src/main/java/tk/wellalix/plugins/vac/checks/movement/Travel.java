/*
 * Flags a move whose end point lies too far horizontally from the point stored for the player in
 * WorkEvent's x and z maps, which this check only reads. The allowance is 4.5 blocks plus the
 * current fall distance, plus 2 more under the speed effect. Moves on ice pass, as do moves near
 * certain blocks or liquids found through MovementUtil.isMaterialSorround. Players with no stored
 * point pass as well.
 */
package tk.wellalix.plugins.vac.checks.movement;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.events.WorkEvent;
import tk.wellalix.plugins.vac.util.DifferenceUtil;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.PlayerUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class Travel extends MoveCheck {

	public Travel() {
		super(CheckType.TRAVEL);
		this.cancelType = CancelType.PULLDOWN;
	}

	public static final CheckResult PASS = new CheckResult(false,
			CheckType.TRAVEL, "");

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		if (PermissionUtil.hasBypassPermission(user))
			return PASS;
		String name = user.getPlayer().getName();
		if (WorkEvent.x.containsKey(name) && WorkEvent.z.containsKey(name)) {
			// Straight-line horizontal distance from the stored point to the move's destination,
			// whatever path the player took between them.
			final double dis = DifferenceUtil.getDistance(
					WorkEvent.x.get(name),
					WorkEvent.z.get(name),
					distance.getTo().getX(),
					distance.getTo().getZ());
			final double fall = user.getPlayer().getFallDistance();
			double extra = 0;
			boolean speed = user.getPlayer().hasPotionEffect(
					PotionEffectType.SPEED);
			boolean ice = PlayerUtil.isOnIce(user.getPlayer());
			if (speed)
				extra = 2;
			// For example, a fall distance of 1.0 under the speed effect allows up to 7.5 blocks,
			// and 7.6 goes on to the exemption test below.
			if (dis > (fall + 4.5 + extra) && !ice) {
				// nearby blocks that can legitimately cause large position changes
				final boolean exempt = MovementUtil.isMaterialSorround(
						distance,
						Material.WATER_LILY,
						3)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.CARPET,
								3) || MovementUtil.isMaterialSorround(
								distance,
								Material.SKULL,
								3)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.SKULL_ITEM,
								2)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.WATER,
								2)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.LAVA,
								2)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.STATIONARY_LAVA,
								2)
						|| MovementUtil.isMaterialSorround(
								distance,
								Material.STATIONARY_WATER,
								2);
				// Only a move with none of the listed materials nearby is flagged, with the
				// distance rounded to three decimals.
				if (!exempt)
					return new CheckResult(true, CheckType.TRAVEL,
							"tried to travel " + SimpleMath.round(dis, 3)
									+ " blocks");
			}
		}
		return PASS;
	}
}
