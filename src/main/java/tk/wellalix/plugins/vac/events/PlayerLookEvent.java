/*
 * A custom Bukkit event that carries the player's User (getPlayer returns it, not a Player) and
 * the Data of one packet. The single static HandlerList is returned by both getters, which
 * Bukkit's event system needs in order to register listeners.
 */
package tk.wellalix.plugins.vac.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.User;

/**
 * Raised by ProtocolListener for each movement packet of a known player.
 */
public class PlayerLookEvent extends Event {

	private User user;
	private Data data;

	public PlayerLookEvent(User user, Data data) {
		this.user = user;
		this.data = data;
	}

	public User getPlayer() {
		return user;
	}

	public Data getData() {
		return data;
	}

	private static final HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
