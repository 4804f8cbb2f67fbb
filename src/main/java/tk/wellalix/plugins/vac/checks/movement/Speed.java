/*
 * Runs several movement checks on one player's move in a fixed order and returns at the first one
 * that flags, or PASS if none does. A packet-rate timer first counts moves per player in windows
 * of at least a second and flags rates above a per-tick baseline. Then come single-move horizontal
 * limits (blocking, bhop, air, ground), a distance measured across about 1.14 seconds, a running
 * count of fast moves, per-move limits and a grounded-time limit. Per-player state lives in maps
 * keyed by player name, several of them public and static, so they are shared across instances.
 * Many flags also raise the violation level through CheckManager.registervl before returning.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.util.DifferenceUtil;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.Lag;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.PlayerUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class Speed extends MoveCheck {
	/**
	 * Baseline of moves per tick; the timer divides a window's move count by its length in seconds
	 * and by 20 ticks per second before comparing it with this value.
	 */
	private static double MAX_PACKETS_PER_TICK = 1.235;
	private long lastTime;
	private int movements;

	public Speed() {
		super(CheckType.SPEED);
		this.cancelType = CancelType.PULLDOWN;
		this.lastTime = -1L;
		this.movements = 0;
	}

	public static final CheckResult PASS = new CheckResult(false,
			CheckType.SPEED, "");

	/**
	 * Moves counted in the player's current timer window, set back to zero when a window of at
	 * least a second closes.
	 */
	private HashMap<String, Double> movement = new HashMap<String, Double>();
	/**
	 * Start of the current timer window in milliseconds, stored as a double; a value of -1 makes
	 * the next move restart the window from now.
	 */
	private HashMap<String, Double> time = new HashMap<String, Double>();

	/**
	 * Number of moves whose window rate was over the baseline, growing by one with each such move
	 * once the key exists.
	 */
	public static HashMap<String, Integer> count = new HashMap<String, Integer>();

	/**
	 * Running count of moves whose horizontal distance was over 0.33 blocks.
	 */
	public static HashMap<String, Integer> limit = new HashMap<String, Integer>();
	/**
	 * x, z and mill hold the reference point's coordinates and its timestamp for the distance
	 * measured over roughly 1.14 seconds.
	 */
	public static HashMap<String, Double> x = new HashMap<String, Double>();
	public static HashMap<String, Double> z = new HashMap<String, Double>();
	public static HashMap<String, Double> mill = new HashMap<String, Double>();

	/**
	 * Timestamp from which the player counts as grounded; the gap between it and now gives
	 * groundedMS.
	 */
	public static HashMap<String, Long> groundedtime = new HashMap<String, Long>();

	@Override
	public CheckResult runCheck(User user, Distance distance) {
		if (PermissionUtil.hasBypassPermission(user))
			return PASS;
		final boolean onIce = PlayerUtil.isOnIce(user.getPlayer());
		final boolean blockOverHead = PlayerUtil.inUnderBlock(user.getPlayer());
		if (movement.containsKey(user.getPlayer().getName())
				&& time.containsKey(user.getPlayer().getName())) {

			if (time.get(user.getPlayer().getName()) != -1) {
				double difference = (System.currentTimeMillis() - time.get(user
						.getPlayer().getName()));

				// Percent by which the window's rate exceeds the baseline. For example, 30 moves
				// over 1000 ms give 30 / 1 / 20 = 1.5 per tick and (1.5 - 1.235) / 1.235 * 100,
				// about 21.5%. It is computed on every move, so early in a window a few quick
				// moves can give a high value.
				double percentageDifference = (((movement.get(user.getPlayer()
						.getName()) / (difference / 1000) / 20) - MAX_PACKETS_PER_TICK)
						/ MAX_PACKETS_PER_TICK * 100);
				if (percentageDifference > 0) {

					if (count.containsKey(user.getPlayer().getName())) {
						count.put(user.getPlayer().getName(), count.get(user
								.getPlayer().getName()) + 1);
						// The threshold is 61 minus the rounded TPS, plus ping / 50; for example,
						// 20 TPS and 100 ms ping give 41 + 2 = 43 over-baseline moves.
						if (count.get(user.getPlayer().getName()) >= (61 - Math
								.round(Lag.getTPS())) + WAC.getPing(user
								.getPlayer()) / 50 && WAC.badpackets) {
							// Each pass adds one violation level, and the bound grows by about one
							// for every 1.8 moves above the threshold. For example, a count of 43
							// at the threshold above gives round(1 + 1 / 1.8) = 2, so one pass.
							for (int i = 1; i < Math.round(1 + (count
									.get(user.getPlayer().getName()) - (61 - Math
									.round(Lag.getTPS())
									+ WAC.getPing(user.getPlayer()) / 50 - 1)) / 1.8); i++) {
								CheckManager.registervl(user.getPlayer()
										.getName(), CheckManager.vl.get(user
										.getPlayer().getName()) + 1);
							}

							return new CheckResult(true, CheckType.BADPACKETS,
									"did:" + count.get(user.getPlayer().getName()) + ", max:"+((61 - Math
											.round(Lag.getTPS()) + WAC.getPing(user
											.getPlayer()) / 50)-1)+" (type : b)");
						}
					} else {
						// The first over-baseline move only creates the counter at zero, so
						// counting starts with the next one.
						count.put(user.getPlayer().getName(), 0);
					}
				}

				// Windows are judged only once at least a second has passed, so the rate is
				// averaged over at least 20 ticks.
				if (difference >= 1000 && WAC.badpackets) {
					double playerMovementPerTick = (movement.get(user
							.getPlayer().getName()) / (difference / 1000) / 20);
					if (playerMovementPerTick > MAX_PACKETS_PER_TICK) {
						// Rates more than 250% over the baseline, above about 4.32 moves per tick,
						// get the player kicked at once.
						if (percentageDifference > 250) {
							final String playername = user.getPlayer()
									.getName();
							WAC.kicks++;
							user.getPlayer()
									.kickPlayer(
											"§bKicked for hacking, confidence : "
													+ Math
															.round(percentageDifference)
													+ "%");
							Bukkit.broadcastMessage("[Vagmemes] §7"
									+ playername
									+ " got kicked for §2hacking§7, confidence : "
									+ Math
											.round(percentageDifference)
									+ "%");
							return new CheckResult(true,
									CheckType.BADPACKETS,
									"too many packets, difference="
											+ Math
													.round(percentageDifference)
											+ "%, packets="
											+ playerMovementPerTick);
						}
						// Without ping compensation the limit is 11%; with it, the limit is 8 plus
						// ping / 19, so 95 ms of ping gives 13%.
						if ((percentageDifference > 11 && !WAC.badpackets_ping)
								|| (percentageDifference > (8 + WAC
										.getPing(user.getPlayer()) / 19) && WAC.badpackets_ping)) {
							if (WAC.debug) {
								Bukkit.broadcastMessage("§cCheats? "
										+ user.getPlayer().getName()
										+ " packets:"
										+ movement.get(user.getPlayer()
												.getName()) + " difference: "
										+ percentageDifference + "%");
							}

							// Adds three violation levels in one call.
							CheckManager.registervl(user.getPlayer().getName(),
									CheckManager.vl.get(user.getPlayer()
											.getName()) + 3);
							return new CheckResult(true,
									CheckType.BADPACKETS,
									"too many packets, difference: "
											+ Math
													.round(percentageDifference)
											+ "%, packets: "
											+ SimpleMath.round(
													playerMovementPerTick, 2)+" (type : a)");
						}
					}
					// Starts a new window. The early returns above skip this step, so a flagged
					// window keeps accumulating into the next move.
					time.put(user.getPlayer().getName(),
							(double) System.currentTimeMillis());
					movement.put(user.getPlayer().getName(), (double) 0);
				}
			} else {
				time.put(user.getPlayer().getName(),
						(double) System.currentTimeMillis());
			}
			// Counts this move in the current window, including the first move of a fresh window,
			// which therefore starts at one.
			movement.put(user.getPlayer().getName(),
					(movement.get(user.getPlayer().getName()) + 1));
		} else {
			// On a player's first move this sets a zero count and a window starting now; the move
			// itself is not counted.
			registermove(user.getPlayer().getName(), (double) 0);
			time.put(user.getPlayer().getName(),
					(double) System.currentTimeMillis());
			if (WAC.debug) {
				Bukkit.broadcastMessage("New user added to the timer check "
						+ user.getPlayer().getName());
			}
		}

		// Flags a horizontal step above 0.1625 blocks while the player is both blocking and
		// sprinting.
		if ((distance.getXDifference() > 0.1625 || distance.getZDifference() > 0.1625)
				&& user.getPlayer().isBlocking() && user.getPlayer().isSprinting() 
				&& WAC.speed_noslowdown) {
			return new CheckResult(true, CheckType.SPEED, "moved to quickly while blocking, s="
							+ distance.getXDifference() + " "
							+ distance.getZDifference());
		}
		// While the player is stepping, the reference point for the measured distance moves here,
		// and every later check is skipped for this move.
		if (MovementUtil.isStepping(user.getPlayer().getLocation())) {
			mill(user.getPlayer().getName(), System.currentTimeMillis());

			x(user.getPlayer().getName(), distance.getTo().getX());
			z(user.getPlayer().getName(), distance.getTo().getZ());
			return PASS;

		}
		Material m = user.getPlayer().getLocation().getBlock().getType();
		// Flags a horizontal move on the ground while the fall distance is a small nonzero value
		// below 0.05, outside water and lava and without the speed effect.
		if (MovementUtil.isOnGround(user.getPlayer().getLocation())
				&& (distance.getXDifference() > 0 || distance
						.getZDifference() > 0)
				&& user.getPlayer().getFallDistance() < 0.05
				&& user.getPlayer().getFallDistance() != 0.0F
				&& WAC.speed_bhop
				&& m != Material.STATIONARY_WATER
				&& m != Material.WATER
				&& m != Material.STATIONARY_LAVA
				&& m != Material.LAVA
				&& user.getPlayer()
						.getLocation()
						.getBlock()
						.getRelative(BlockFace.DOWN)
						.getType() != Material.WATER
				&& !MovementUtil.shouldNotFlag(user.getPlayer().getLocation())
				&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)) {
			return new CheckResult(true, CheckType.SPEED,
					"moved to quickly bhop");
		}

		if (user.getPlayer().getFallDistance() > 0.30
				&& (distance.getXDifference() > 0.62 || distance
						.getZDifference() > 0.62) && WAC.speed_air
				&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)) {
			return new CheckResult(true, CheckType.SPEED,
					"moved to quickly air");
		}
		// The ground speed limit comes from configuration, with a separate value when a block is
		// overhead.
		double onground = WAC.speed_onground_speed;
		if (blockOverHead)
			onground = WAC.speed_onground_speed_overhead;
		if (distance.getYDifference() < 0.10
				&& (distance.getXDifference() > onground || distance
						.getZDifference() > onground)
				&& WAC.speed_onground
				&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)
				&& !onIce) {
			return new CheckResult(true, CheckType.SPEED,
					"moved to quickly ground");
		}

		if (mill.containsKey(user.getPlayer().getName())) {
			// times is taken before the reset below, so a gap over 1195 ms still reaches the
			// measured check with its old value.
			double times = (System.currentTimeMillis() - mill.get(user
					.getPlayer().getName()));
			if (times > 1195) {
				if (WAC.debug) {
					Bukkit.broadcastMessage("Failed to retrive players speed "
							+ user.getPlayer().getName()
							+ " resetting... "
							+ times
							+ " might have been modified during the checking progress.");
				}
				mill(user.getPlayer().getName(), System.currentTimeMillis());
			}
			// After at least 1140 ms, this measures the straight-line horizontal distance from the
			// reference point to here and moves the reference here. For example, 6 blocks in x and
			// 8 in z give 10, which is not over a limit of 10.
			if (times >= 1140 && WAC.speed_movedcalculated) {
				double distance_last_move_x = x.get(user.getPlayer().getName()), distance_last_move_z = z
						.get(user.getPlayer().getName());
				mill(user.getPlayer().getName(), System.currentTimeMillis());
				x(user.getPlayer().getName(), distance.getTo().getX());
				z(user.getPlayer().getName(), distance.getTo().getZ());

				float totalm = (float) Math.sqrt((Math.abs(distance
						.getTo().getX() - distance_last_move_x)
						* Math.abs(distance.getTo().getX() - distance_last_move_x) + (Math
						.abs(distance.getTo().getZ() - distance_last_move_z) * Math
						.abs(distance.getTo().getZ() - distance_last_move_z))));
				float maxSpeed = 10;
				// The limit is 9 only when the player is airborne with a nonzero fall distance;
				// otherwise it is 10.
				if (PlayerUtil.isOnGround(user.getPlayer())) {
					maxSpeed = 10;
				} else {
					if (user.getPlayer().getFallDistance() == 0.0F) {
						maxSpeed = 10;
					} else {
						maxSpeed = 9;
					}
				}
				if (totalm > maxSpeed
						&& !user.getPlayer().hasPotionEffect(
								PotionEffectType.SPEED)
						&& !onIce && !blockOverHead) {
					// Six passes, so six violation levels are added.
					for (int i = 1; i < 7; i++) {
						CheckManager.registervl(user.getPlayer().getName(),
								CheckManager.vl.get(user.getPlayer().getName()) + 1);
					}
					return new CheckResult(true, CheckType.SPEED,
							"moved to quickly: " + totalm + " block(s) in - ms:" + times);
				}
			}
		} else {
			// The first sighting sets the reference point and its time.
			mill(user.getPlayer().getName(), System.currentTimeMillis());

			x(user.getPlayer().getName(), distance.getTo().getX());
			z(user.getPlayer().getName(), distance.getTo().getZ());
		}

		if (DifferenceUtil.getDistance(distance.getXDifference(),
				distance.getZDifference()) > 0.33 && !blockOverHead && !onIce
				&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)) {
			// The limit is compared with the count before this move's increment, so the 75th such
			// move and each later one are flagged.
			if (limit.containsKey(user.getPlayer().getName())) {
				int i = limit.get(user.getPlayer().getName());
				int limiti = 74;
				limit.put(user.getPlayer().getName(), limit.get(user
						.getPlayer().getName()) + 1);
				if (i >= limiti)
					return new CheckResult(true, CheckType.SPEED,
							"exceeded the limit: " + i + " / " + limiti);
			} else {
				limit.put(user.getPlayer().getName(), 1);
			}
		}

		// Per-move limits: limitter applies when the Y coordinate changed and yerr when it did
		// not; both are raised under a block.
		double limitter = 0.635;
		double yerr = 0.4214145214790026;
		if (blockOverHead) {
			limitter = 0.7;
			yerr = 0.65;
		}
		// The two limit pairs are joined by or, and the conditions after them apply to both.
		if (((distance.getXDifference() > limitter || distance
				.getZDifference() > limitter)
				&& (distance.getFrom().getY() - distance.getTo().getY()) != 0 || ((distance
				.getXDifference() > yerr || distance.getZDifference() > yerr) && (distance
				.getFrom().getY() - distance.getTo().getY()) == 0))
				&& WAC.speed
				&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)
				&& !onIce) {
			// Ten passes add ten violation levels.
			for (int i = 1; i < 11; i++) {
				CheckManager
						.registervl(user.getPlayer().getName(),
								CheckManager.vl.get(user.getPlayer().getName()) + 1);
			}
			return new CheckResult(true, CheckType.SPEED,
					"moved to quickly: "
							+ SimpleMath.round(
									((distance.getXDifference() > distance
											.getZDifference()) ? distance
											.getXDifference() : distance
											.getZDifference()), 3)
							+ " blocks/tick");
		} else {
			// groundedtime marks when the player was last treated as airborne. Stepping and being
			// under a block backdate it by 800 and 1000 ms, and being off the ground resets it to
			// now; that reset wins because it runs last.
			if (!groundedtime.containsKey(user.getPlayer().getName()))
				groundedtime.put(user.getPlayer().getName(),
						System.currentTimeMillis());
			if (MovementUtil.isStepping(user.getPlayer().getLocation()))
				groundedtime.put(user.getPlayer().getName(),
						System.currentTimeMillis() - 800);
			if (PlayerUtil.inUnderBlock(user.getPlayer()))
				groundedtime.put(user.getPlayer().getName(),
						System.currentTimeMillis() - 1000);
			if (!PlayerUtil.isOnGround(user.getPlayer()))
				groundedtime.put(user.getPlayer().getName(),
						System.currentTimeMillis());

			float groundedMS = (System.currentTimeMillis() - groundedtime.get(user
					.getPlayer().getName()));
			// The limit is 0.288 after 700 ms grounded and 0.410 between 200 and 700 ms, with no
			// limit at 200 ms or less. A flag also needs a downward velocity, no Y change and zero
			// fall distance.
			if (groundedtime.containsKey(user.getPlayer().getName())
					&& ((((distance.getXDifference() >= 0.288 || distance
							.getZDifference() >= 0.288) && groundedMS >= 700) || (((distance
							.getXDifference() >= 0.410 || distance
							.getZDifference() >= 0.410)) && groundedMS < 700 && groundedMS > 200)))
					&& user.getPlayer().getVelocity().getY() < 0.0
					&& distance.getYDifference() == 0
					&& user.getPlayer().getFallDistance() == 0.0F && WAC.speed
					&& !user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)
					&& !onIce && !blockOverHead) {
				// A single pass adds one violation level.
				for (int i = 1; i < 2; i++) {
					CheckManager.registervl(user.getPlayer().getName(),
							CheckManager.vl.get(user.getPlayer().getName()) + 1);
				}
				return new CheckResult(
						true,
						CheckType.SPEED,
						"moved too quickly while being on ground: ms:"
								+ groundedMS);
			}
		}

		return PASS;
	}

	/**
	 * Each of these helpers writes one player's entry into the matching map.
	 */
	private void registermove(String name, double value) {
		movement.put(name, value);
	}

	@SuppressWarnings("unused")
	private void time(String name, double value) {
		time.put(name, value);
	}

	private void x(String name, double value) {
		Speed.x.put(name, value);
	}

	private void z(String name, double value) {
		Speed.z.put(name, value);
	}

	static List<Float> fall = new ArrayList<Float>();
	static List<Double> vel = new ArrayList<Double>();
	static List<Integer> tick = new ArrayList<Integer>();
	static List<Double> old = new ArrayList<Double>();

	private void mill(String name, double value) {
		mill.put(name, value);
	}

}
