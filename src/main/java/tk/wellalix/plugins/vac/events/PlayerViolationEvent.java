/*
 * Bukkit event describing one failed check. It stores the user, the check type name, the message,
 * and a snapshot of the player's violation level taken at construction. Listeners can cancel it,
 * and LookPacketListener skips flagging when they do. Both getHandlers and getHandlerList return
 * the one static HandlerList, as Bukkit needs for custom events.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.util.User;

public class PlayerViolationEvent extends Event {

	 /**
	  * Each event keeps its own player, check and violation level.
	  */
	 User u;
	 String cheattype;
	 String cheatinfo;
	 Double vl;
	 
	
	public PlayerViolationEvent(User u, CheckResult result) {
		this.u = u;
		cheattype = result.getType().toString();
		cheatinfo = result.getMessage();
		// The snapshot is read before doFlag adds one, so it holds the level before this
		// violation. shouldFlag unboxes it, so it needs a vl entry for the name.
		vl = CheckManager.vl.get(getPlayerName());
	}	
	
	public User getPlayer() {
		return u;
	}
	
	public String getPlayerName() {
		return getPlayer().getPlayer().getName();
	}
	
	public String getCheatType() {
		return cheattype;
	}
	
	public String getCheatResult() {
		return cheatinfo;
	}
	
	/**
	 * Returns true while the level is at or below the threshold. For example, with a threshold of
	 * 10, a level of 4 gives true and a level of 11 gives false.
	 */
	public boolean shouldFlag() {
		if(WAC.vl_before_staff_notification >= vl) {
			return true;
		}
		return false;
	}
	
	public Double getVLLevel() {
		return vl;
	}
	 public boolean isCancelled() {
	        return cancelled; 
	    }

	    public void setCancelled(boolean cancelled) {
	         this.cancelled = cancelled;
	    }
	    boolean cancelled = false;
	 
	
	private static final HandlerList handlers = new HandlerList();

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
	
	
}
