/*
 * Measures, for debugging, the time between a player's arm swing and the damage that player then
 * deals, and counts the move events in between. A swing records its time and turns counting on in
 * toggle. Each move event adds to packets while counting is on and always updates lastMove. On
 * damage, the damager is sent the delay, counting is turned off and the packet count is broadcast.
 * If no move arrived since the swing but the last move is recent, a verbose counter grows.
 */
package tk.wellalix.plugins.vac.events;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class AuraDebug implements Listener {

	public static HashMap<String, Long> timeBetween;
	public static HashMap<String, Integer> toggle;
	public static HashMap<String, Integer> packets;
	public static HashMap<String, Integer> verbose;
	public static HashMap<String, Long> lastMove;
	static {
		timeBetween = new HashMap<String, Long>();
		toggle = new HashMap<String, Integer>();
		packets = new HashMap<String, Integer>();
		verbose = new HashMap<String, Integer>();
		lastMove = new HashMap<String, Long>();
	}

	@EventHandler
	public void onPacket(PlayerMoveEvent e) {
		String name = e.getPlayer().getName();

		if (toggle.containsKey(name)) {
			if (toggle.get(name) == 1) {
				if (packets.containsKey(name)) {
					packets.put(name, packets.get(name) + 1);
				} else {
					packets.put(name, 1);
				}
			}
		}

		// lastMove is updated on every move, whether counting is on or not.
		lastMove.put(name, System.currentTimeMillis());
	}

	@EventHandler
	public void onSwing(PlayerAnimationEvent e) {
		String name = e.getPlayer().getName();

		timeBetween.put(name, System.currentTimeMillis());
		// Counting stays on until the next damage event from this name sets toggle back to 0.
		toggle.put(name, 1);
	}

	@EventHandler
	public void onAttack(EntityDamageByEntityEvent e) {
		String name = e.getDamager().getName();
		Long swingTime = timeBetween.get(name);
		// No swing recorded for this damager, so there is no delay to report.
		if (swingTime == null) {
			return;
		}
		Long delay = System.currentTimeMillis() - swingTime;

		e.getDamager().sendMessage(delay + "ms");

		toggle.put(name, 0);

		if (packets.containsKey(name)) {

			int packet = packets.get(name);
			Bukkit.broadcastMessage("Packets: " + packet);

			if (lastMove.containsKey(name)) {

				Long diff = System.currentTimeMillis() - lastMove.get(name);
				// For example, a delay of 200 ms and a last move 300 ms ago gives 300 < 350, so
				// the test passes.
				if (diff < delay + 150) {
					Bukkit.broadcastMessage(diff + "");

					if (packet == 0) {
						int count;
						if (verbose.containsKey(name)) {

							// count is the value before the increment. A new entry starts at 1, so
							// the message first appears on the 67th qualifying attack.
							count = verbose.get(name);
							verbose.put(name, count + 1);
							Bukkit.broadcastMessage("Added " + count);

							int minVB = 65;
							if (count > minVB) {
								Bukkit.broadcastMessage("§dCheats");
							}
						} else {
							verbose.put(name, 1);
						}
					}
				}
			}
		}
		// Resetting after each attack makes the next swing count its moves from zero.
		packets.put(name, 0);
	}

}
