/*
 * While WAC.decrese_violation is on, every move event lowers the mover's stored violation level by
 * WAC.decrese_amount, so the level decays while the player moves.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import tk.wellalix.plugins.vac.WAC;

public class LegitMoveHandler implements Listener {
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
				if (WAC.decrese_violation) {
					String name = e.getPlayer().getName();
				if(CheckManager.vl.containsKey(name)) {
					// Only positive levels are lowered, but one step can go below zero: 0.5 minus
					// 1.0 gives -0.5, and after that no further decay happens.
					if(CheckManager.vl.get(name) > 0) {
					CheckManager.vl.put(name, CheckManager.vl.get(name) - WAC.decrese_amount);
					}	
				}
			}
	
}
}
