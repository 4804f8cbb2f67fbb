/*
 * Runs the checks for moves, hits and block placements, then decides what a confirmed failure
 * does. Every failure first goes through flag, which fires a PlayerViolationEvent that other
 * handlers may cancel, and only then through LookPacketListener.doFlag. For a move, each failing
 * check applies its own CancelType: cancel the event, start a per-tick pull-down task, or teleport
 * to the coordinates stored in WorkEvent. A failed hit or placement cancels that event. The
 * violation levels and the pull-down task ids are static maps keyed by player name, shared across
 * all instances.
 */
package tk.wellalix.plugins.vac.events;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.checks.combat.Abnormal;
import tk.wellalix.plugins.vac.checks.combat.AntiVelocity;
import tk.wellalix.plugins.vac.checks.combat.Heuristics;
import tk.wellalix.plugins.vac.checks.combat.HitSpeed;
import tk.wellalix.plugins.vac.checks.combat.RayTrace;
import tk.wellalix.plugins.vac.checks.movement.FallTime;
import tk.wellalix.plugins.vac.checks.movement.FastLadder;
import tk.wellalix.plugins.vac.checks.movement.Ghost;
import tk.wellalix.plugins.vac.checks.movement.Glide;
import tk.wellalix.plugins.vac.checks.movement.Head;
import tk.wellalix.plugins.vac.checks.movement.HopModifier;
import tk.wellalix.plugins.vac.checks.movement.InvalidMotion;
import tk.wellalix.plugins.vac.checks.movement.Jesus;
import tk.wellalix.plugins.vac.checks.movement.NoFall;
import tk.wellalix.plugins.vac.checks.movement.NoSlowDown;
import tk.wellalix.plugins.vac.checks.movement.NormalMovements;
import tk.wellalix.plugins.vac.checks.movement.Repeated;
import tk.wellalix.plugins.vac.checks.movement.Scaffold;
import tk.wellalix.plugins.vac.checks.movement.SneakSpeed;
import tk.wellalix.plugins.vac.checks.movement.Speed;
import tk.wellalix.plugins.vac.checks.movement.Sprint;
import tk.wellalix.plugins.vac.checks.movement.Travel;
import tk.wellalix.plugins.vac.checks.movement.WebFloat;
import tk.wellalix.plugins.vac.checks.player.AimAssist;
import tk.wellalix.plugins.vac.checks.player.InvalidMove;
import tk.wellalix.plugins.vac.checks.player.PingSpoof;
import tk.wellalix.plugins.vac.checks.player.Timer;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.User;

/**
 * Runs the checks on moves, hits and placements, and acts on their failures. Violation levels and
 * pull-down tasks are kept per player name.
 */
public class CheckManager implements Listener {

	/**
	 * Read by WAC.log when reporting. registervl replaces the stored value instead of adding to
	 * it.
	 */
	public static HashMap<String, Double> vl = new HashMap<String, Double>();
	/**
	 * Holds the scheduler id of a player's running pull-down task. The task removes its own entry
	 * when it stops, which allows a new pull-down later.
	 */
	public static HashMap<String, Integer> taskID = new HashMap<String, Integer>();

	/**
	 * A single shared instance, used only for doFlag. It is a separate object from the
	 * LookPacketListener that onEnable registers.
	 */
	private static LookPacketListener flagger = new LookPacketListener();

	// NormalMovements runs last: it counts the rising ticks the others read.
	private List<MoveCheck> checks = Arrays.asList(new AimAssist(), new InvalidMove(), new PingSpoof(), new Timer(),
			new Heuristics(), new Glide(), new Speed(), new Repeated(), new NoFall(), new Travel(), new Head(),
			new InvalidMotion(), new NoSlowDown(), new HopModifier(), new Jesus(), new FallTime(), new SneakSpeed(),
			new WebFloat(), new Sprint(), new Ghost(), new FastLadder(), new NormalMovements());

	public static void registervl(String name, double value) {
		vl.put(name, value);
	}

	/**
	 * Raises the violation event and, unless a handler cancels it, flags the player. True when
	 * flagged.
	 */
	public static boolean flag(User user, CheckResult result) {
		// callEvent runs all handlers before returning, so isCancelled already reflects their
		// decisions.
		PlayerViolationEvent event = new PlayerViolationEvent(user, result);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		flagger.doFlag(user, result);
		return true;
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		// user may be null here. shouldCheck then returns false for every check, so nothing runs.
		// One Distance object is shared by all the checks.
		User user = WAC.getUser(e.getPlayer());
		Distance distance = new Distance(e.getFrom(), e.getTo());
		for (MoveCheck check : checks) {
			if (!WAC.shouldCheck(user, check.getType())) {
				continue;
			}
			CheckResult result = check.runCheck(user, distance);
			// flag only runs for a failed result. A failure that a handler cancels takes no
			// action. Several checks can fail on the same move, and each then applies its own
			// action in list order.
			if (!result.failed() || !flag(user, result)) {
				continue;
			}
			switch (check.getCancelType()) {
			case EVENT:
				e.setCancelled(true);
				break;
			case PULLDOWN:
				pullDown(e.getPlayer());
				break;
			case PULLDOWN2:
				String name = e.getPlayer().getName();
				// Teleports only when WorkEvent has an x entry for the name, and expects y and z
				// to be present with it. Yaw and pitch come from the move's start.
				if (WorkEvent.x.containsKey(name)) {
					Location from = e.getFrom();
					e.getPlayer().teleport(new Location(from.getWorld(), WorkEvent.x.get(name), WorkEvent.y.get(name),
							WorkEvent.z.get(name), from.getYaw(), from.getPitch()));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Moves the player down a block a tick, never into a block, until on ground.
	 */
	private void pullDown(final Player player) {
		final String name = player.getName();
		// At most one pull-down per player. A second failure while falling does not start another
		// task.
		if (taskID.containsKey(name)) {
			return;
		}
		taskID.put(name, Bukkit.getScheduler().scheduleSyncRepeatingTask(WAC.getInstance(), new Runnable() {
			public void run() {
				Location location = player.getLocation();
				// The task cancels itself and clears its map entry as soon as the player stands on
				// ground.
				if (MovementUtil.isOnGround(location)) {
					Bukkit.getScheduler().cancelTask(taskID.remove(name));
					return;
				}
				Location down = location.clone().subtract(0, 1, 0);
				if (down.getBlock().getType() != Material.AIR && !down.getBlock().isLiquid()) {
					// Places the target on top of the solid block. For example, at y 65.4 the
					// target is y 64.4; if the block at 64 is solid, the target becomes y 65. Air
					// and liquids count as passable.
					down.setY(down.getBlockY() + 1);
				}
				player.teleport(down);
			}
		}, 0L, 1L));
	}

	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		// Only direct player damage is checked. For a projectile, the damager is the projectile
		// itself.
		if (!(e.getDamager() instanceof Player)) {
			return;
		}
		User user = WAC.getUser((Player) e.getDamager());
		if (user == null) {
			return;
		}
		// All four checks run before any result is flagged. Each failure is flagged separately,
		// and any one confirmed flag cancels the hit.
		for (CheckResult result : new CheckResult[] { HitSpeed.runCheck(user, e.getEntity()),
				RayTrace.runCheck(user, e.getEntity()), Abnormal.runCheck(user, e.getEntity()),
				AntiVelocity.runCheck(user, e.getEntity()) }) {
			if (result.failed() && flag(user, result)) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		User user = WAC.getUser(e.getPlayer());
		// the new block already stands in front of the face it was placed on, so either is in sight
		List<Block> sight = e.getPlayer().getLineOfSight(null, 5);
		// A null transparency set makes only air see-through, and the search stops at 5 blocks.
		// Seeing either block lets the placement pass without Scaffold running.
		if (user == null || sight.contains(e.getBlockAgainst()) || sight.contains(e.getBlockPlaced())) {
			return;
		}
		CheckResult result = Scaffold.runCheck(user);
		if (result.failed() && flag(user, result)) {
			e.setCancelled(true);
		}
	}
}
