/*
 * On join, sets the player's violation level to zero and registers a User and a Data record for
 * them. On quit, it drops those records and clears the player's entries from the static maps that
 * the checks share, cancelling any repeating task whose id is stored in CheckManager.taskID. Most
 * of these maps are keyed by player name, not UUID, so an entry left behind would be found again
 * when a player with the same name joins.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.combat.Abnormal;
import tk.wellalix.plugins.vac.checks.movement.Ascension;
import tk.wellalix.plugins.vac.checks.movement.ExperimentalMovement;
import tk.wellalix.plugins.vac.checks.movement.FallTime;
import tk.wellalix.plugins.vac.checks.movement.Repeated;
import tk.wellalix.plugins.vac.checks.movement.Speed;
import tk.wellalix.plugins.vac.checks.player.AimAssist;
import tk.wellalix.plugins.vac.checks.player.PingSpoof;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.User;

public class JoinLeaveListener implements Listener {


	

	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// An entry must exist before any check reads it, because LookPacketListener.doFlag calls
		// vl.get(name).intValue() without a default.
		CheckManager.vl.put(e.getPlayer().getName(), 0.0);
		WAC.USERS.put(e.getPlayer().getUniqueId(), new User(e.getPlayer()));
		WAC.getInstance().getUserManager().addUser(new Data(e.getPlayer()));
		// FallTime is cleared on join as well as on quit, so a fall timer kept under this name
		// from before the join doesn't count for the new session.
		if(FallTime.time.containsKey(e.getPlayer().getName())) {
		FallTime.time.remove(e.getPlayer().getName());
		}
	}

	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		WAC.USERS.remove(e.getPlayer().getUniqueId());
		// The level is set back to 0.0 rather than removed, so the name stays a key in vl after
		// the player leaves.
		CheckManager.vl.put(e.getPlayer().getName(), 0.0);
		// The Data record is found by UUID, the same key addUser was given on join, and is then
		// handed back to removeUser.
		WAC.getInstance().getUserManager().removeUser(WAC.getInstance().getUserManager().getUser(e.getPlayer().getUniqueId()));
		
		
		
		if(BlockListener.verbose.containsKey(e.getPlayer().getName())) {
		BlockListener.verbose.remove(e.getPlayer().getName());
		}
		
		if(Speed.x.containsKey(e.getPlayer().getName())) {
		Speed.x.remove(e.getPlayer().getName());
		}
		
		if(Speed.z.containsKey(e.getPlayer().getName())) {
			Speed.z.remove(e.getPlayer().getName());
		}
		if(Speed.limit.containsKey(e.getPlayer().getName())) {
		Speed.limit.remove(e.getPlayer().getName());
		}
		
		if(Speed.mill.containsKey(e.getPlayer().getName())) {
		Speed.mill.remove(e.getPlayer().getName());
		}
		
		

		if(WorkEvent.interactions.containsKey(e.getPlayer().getName())) {
			WorkEvent.interactions.remove(e.getPlayer().getName());
		}
		if(WorkEvent.toggles.containsKey(e.getPlayer().getName())) {
			WorkEvent.toggles.remove(e.getPlayer().getName());
		}
		if(WorkEvent.x.containsKey(e.getPlayer().getName())) {
			WorkEvent.x.remove(e.getPlayer().getName());
		}
		if(WorkEvent.z.containsKey(e.getPlayer().getName())) {
			WorkEvent.z.remove(e.getPlayer().getName());
		}
		if(WorkEvent.y.containsKey(e.getPlayer().getName())) {
			WorkEvent.y.remove(e.getPlayer().getName());
		}
		
		if(FallTime.time.containsKey(e.getPlayer().getName())) {
		FallTime.time.remove(e.getPlayer().getName());
		}
		
		if(ExperimentalMovement.diff.containsKey(e.getPlayer().getName())) {
			ExperimentalMovement.diff.remove(e.getPlayer().getName());
		}
		
		if(ExperimentalMovement.fall.containsKey(e.getPlayer().getName())) {
			ExperimentalMovement.fall.remove(e.getPlayer().getName());
		}	
		
		if(AimAssist.count.containsKey(e.getPlayer().getName())) {
			AimAssist.count.remove(e.getPlayer().getName());
		}
		
		if(AimAssist.yaw.containsKey(e.getPlayer().getName())) {
			AimAssist.yaw.remove(e.getPlayer().getName());
		}
		
		if(Abnormal.count.containsKey(e.getPlayer().getName())) {
			Abnormal.count.remove(e.getPlayer().getName());
		}
		
		if(PingSpoof.delay.containsKey(e.getPlayer().getName())) {
			PingSpoof.delay.remove(e.getPlayer().getName());
		}
		
		if(Speed.count.containsKey(e.getPlayer().getName())) {
			Speed.count.remove(e.getPlayer().getName());
		}
		
		if(Speed.groundedtime.containsKey(e.getPlayer().getName())) {
			Speed.groundedtime.remove(e.getPlayer().getName());
		}
		
		if(AimAssist.pitch.containsKey(e.getPlayer().getName())) {
			AimAssist.pitch.remove(e.getPlayer().getName());
		}
		
		if(Ascension.ylimit.containsKey(e.getPlayer().getName())) {
			Ascension.ylimit.remove(e.getPlayer().getName());
		}
		
		if(Repeated.verbose.containsKey(e.getPlayer().getName())) {
			Repeated.verbose.remove(e.getPlayer().getName());
		}
		
		// Unlike the maps above, this set is keyed by UUID.
		if(ExemptionEvent.falling.contains(e.getPlayer().getUniqueId())) {
			ExemptionEvent.falling.remove(e.getPlayer().getUniqueId());
		}
		
	
		// The scheduled task is cancelled before its id is dropped, because once the id is gone
		// there is no way left to stop it for a player who has left.
		if(CheckManager.taskID.containsKey(e.getPlayer().getName())) {
			int tid = CheckManager.taskID.get(e.getPlayer().getName());
			Bukkit.getServer().getScheduler().cancelTask(tid);
			CheckManager.taskID.remove(e.getPlayer().getName());
		}
	}
}
