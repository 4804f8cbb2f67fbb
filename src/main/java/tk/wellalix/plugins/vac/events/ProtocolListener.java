/*
 * Registers three ProtocolLib listeners, for client POSITION, POSITION_LOOK and LOOK packets, each
 * with the same body. The body looks up the sender's Data by UUID, fires a PlayerLookEvent
 * carrying the User and the Data (handled by LookPacketListener), and then adds one to the Data's
 * position-packet count. The count therefore includes look-only packets. Calling registerListeners
 * more than once adds a further set of listeners, so each packet would fire and count once per
 * set.
 */
package tk.wellalix.plugins.vac.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.emo.Data;

public class ProtocolListener implements Listener {
	
	
	
	public static void registerListeners() {
		
		
	
	
		 ProtocolLibrary.getProtocolManager().addPacketListener(
				 new PacketAdapter(WAC.getInstance(),
				 PacketType.Play.Client.POSITION) {      
				@Override
				public void onPacketReceiving(PacketEvent event)
				{
				final Player player = event.getPlayer();
				// Packets with no player attached are skipped.
				if (player == null)
				return;
				final Data data = WAC.getInstance().getUserManager().getUser(player.getUniqueId());
				// Data records exist from join to quit (see JoinLeaveListener), so packets outside
				// that window are ignored.
				if (data != null) {
					PlayerLookEvent e = new PlayerLookEvent(WAC.getUser(player), data);
					Bukkit.getPluginManager().callEvent(e);
					// Bukkit's callEvent runs the handlers synchronously, so they see the count
					// before this packet is added.
					data.setPosPackets(data.getPosPackets() + 1);
				}
		 }
		 });
		 
		 

		 ProtocolLibrary.getProtocolManager().addPacketListener(
				 new PacketAdapter(WAC.getInstance(),
				 PacketType.Play.Client.POSITION_LOOK) {      
				@Override
				public void onPacketReceiving(PacketEvent event)
				{
				final Player player = event.getPlayer();
				if (player == null)
				return;
				final Data data = WAC.getInstance().getUserManager().getUser(player.getUniqueId());
				if (data != null) {
	
					PlayerLookEvent e = new PlayerLookEvent(WAC.getUser(player), data);
					Bukkit.getPluginManager().callEvent(e);
					// Same steps as the POSITION listener.
					data.setPosPackets(data.getPosPackets() + 1);
				} 
		 }
		 });
		 
		 
		
		 ProtocolLibrary.getProtocolManager().addPacketListener(
				 new PacketAdapter(WAC.getInstance(),
				 PacketType.Play.Client.LOOK) {      
				@Override
				public void onPacketReceiving(PacketEvent event)
				{
				final Player player = event.getPlayer();
				if (player == null)
				return;
				final Data data = WAC.getInstance().getUserManager().getUser(player.getUniqueId());
				if (data != null) {
					PlayerLookEvent e = new PlayerLookEvent(WAC.getUser(player), data);
					Bukkit.getPluginManager().callEvent(e);
					// Look-only packets also raise the position-packet count.
					data.setPosPackets(data.getPosPackets() + 1);
				}
		 }
		 });
		 
	}
	
}
