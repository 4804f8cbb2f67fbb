/*
 * Handles each PlayerLookEvent by running the Move check when WAC allows it for the user. On
 * failure it fires a PlayerViolationEvent, and unless a listener cancels it, calls doFlag, which
 * raises the violation level by one and then logs, prints or kicks depending on WAC thresholds.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.player.Move;
import tk.wellalix.plugins.vac.util.User;

public class LookPacketListener implements Listener {

	
		
	
	@EventHandler
	public void onPacket(PlayerLookEvent e) {
		if(e.getPlayer().getPlayer().isOp()) return; 
		if(e.getData() == null || e.getPlayer() == null|| WAC.getUser(e.getPlayer().getPlayer()) == null) {
			return;
		}
		final CheckResult lp;
		final Player player = e.getPlayer().getPlayer();
		final User user = WAC.getUser(player);
			if(WAC.shouldCheck(user, CheckType.MOVE)) {
				lp = Move.runCheck(user);
			}  else {
				return;
		 }
		
		if(lp.failed()) {
			PlayerViolationEvent event = new PlayerViolationEvent(user, lp);
			Bukkit.getPluginManager().callEvent(event);
			if(event.isCancelled()) return;
			doFlag(user, lp);
	}
    }
	
	
	 /**
	  * runTask queues the update to run on the server's main thread, on a later tick.
	  */
	 public void doFlag(final User u, final CheckResult r) {
		 new BukkitRunnable() {
			 
	            public void run() {
	            // The parity is taken from the level before the increment, using a bitwise AND
	            // with violation_devisor. For example, with divisor 1 a level of 4 gives 4 & 1 =
	            // 0, so even is true.
	            boolean even = (CheckManager.vl.get(u.getPlayer().getName()).intValue() & WAC.violation_devisor) == 0;
					CheckManager.registervl(u.getPlayer().getName(), CheckManager.vl.get(u.getPlayer().getName()) + 1); 
				// Staff are notified only when both the threshold is reached and even is true;
				// otherwise a console line is printed.
				if(CheckManager.vl.get(u.getPlayer().getName()) >= WAC.vl_before_staff_notification && even) {
					WAC.log(u, r);
				} else {
					System.out.println("[ Heuristic-Data ] Vagmemes have got" + (CheckManager.vl.get(u.getPlayer().getName()).intValue() > WAC.vl_before_staff_notification / 2 ? "" : " quite") + " a suspicion that " + u.getPlayer().getName() + " is using " + r.getType().getName() + " " + r.getMessage() +  " lag?");
				}
				// The kick threshold is checked on its own, whether or not a notification was
				// sent.
				if(CheckManager.vl.get(u.getPlayer().getName()) >= WAC.vl_before_kick) {
					WAC.kicks++;
					WAC.kick(u.getPlayer());
				}
				
	            }
	        }.runTask(WAC.getInstance());
		}
	 
	}
