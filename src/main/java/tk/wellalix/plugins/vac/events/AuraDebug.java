package tk.wellalix.plugins.vac.events;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Debug listener. A swing arms a move counter, and the next attack reports the delay since the
 * swing and the moves counted in between.
 */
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
		String getName = e.getPlayer().getName();

		// Moves are counted only between a swing (toggle 1) and the next attack (toggle 0).
		if (toggle.containsKey(getName)) {
			if (toggle.get(getName) == 1) {
				if (packets.containsKey(getName)) {
					packets.put(getName, packets.get(getName) + 1);
				} else {
					packets.put(getName, 1);
				}
			}
		}

		lastMove.put(getName, System.currentTimeMillis());
	}

	@EventHandler
	public void onSwing(PlayerAnimationEvent e) {
		String getName = e.getPlayer().getName();

		timeBetween.put(getName, System.currentTimeMillis());
		toggle.put(getName, 1);
	}

	@EventHandler
	public void onAttack(EntityDamageByEntityEvent e) {
		String getName = e.getDamager().getName();
		Long getTime = timeBetween.get(getName);
		// No swing recorded for this damager, so there is no delay to report.
		if (getTime == null) {
			return;
		}
		// This is the time in milliseconds from the last swing to this hit. It is sent only to the
		// damager.
		Long tD = System.currentTimeMillis() - getTime;

		e.getDamager().sendMessage(tD + "ms");

		toggle.put(getName, 0);

		if (packets.containsKey(getName)) {

			int packet = packets.get(getName);
			Bukkit.broadcastMessage("Packets: " + packet);

			if (lastMove.containsKey(getName)) {

				Long diff = System.currentTimeMillis() - lastMove.get(getName);
				// This only counts when the last move happened no later than 150 ms before the
				// swing.
				if (diff < tD + 150) {
					Bukkit.broadcastMessage(diff + "");

					// Zero moves between swing and attack raises the player's verbose count.
					if (packet == 0) {
						int gV;
						if (verbose.containsKey(getName)) {

							// gV is the value before the increment. A new entry starts at 1, so
							// the message first appears on the 67th qualifying attack.
							gV = verbose.get(getName);
							verbose.put(getName, gV + 1);
							Bukkit.broadcastMessage("Added " + gV);

							int minVB = 65;
							if (gV > minVB) {
								Bukkit.broadcastMessage("§dCheats");
							}
						} else {
							verbose.put(getName, 1);
						}
					}
				}
			}
		}
		// The count is always reset to 0 here, so after the first attack the entry exists even
		// with no moves.
		packets.put(getName, 0);
	}

}
