// Stand-in for ProtocolLib's packet manager, for running the plug-in without a server.
// Received packets come from the console's lines; sent packets are printed.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

public class CraftProtocolManager implements ProtocolManager {
    private final List<PacketListener> listeners = new ArrayList<PacketListener>();

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    /** Passes the packet to the sending listeners, then prints it unless one cancelled it. */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        if (dispatch(PacketEvent.fromServer(this, packet, receiver), false)) {
            System.out.println("[packet to " + receiver.getName() + "] " + packet);
        }
    }

    /** Passes a packet the player's client sent to the receiving listeners; false when cancelled. */
    public boolean receiveClientPacket(Player sender, PacketContainer packet) {
        return dispatch(PacketEvent.fromClient(this, packet, sender), true);
    }

    private boolean dispatch(PacketEvent event, boolean receiving) {
        for (PacketListener l : listeners.toArray(new PacketListener[0])) {
            ListeningWhitelist list = receiving ? l.getReceivingWhitelist() : l.getSendingWhitelist();
            if (!list.getTypes().contains(event.getPacketType())) {
                continue;
            }
            try {
                if (receiving) {
                    l.onPacketReceiving(event);
                } else {
                    l.onPacketSending(event);
                }
            } catch (Throwable e) {
                System.out.println("[error] Could not pass packet " + event.getPacketType().name() + " to "
                        + l.getPlugin().getName() + ": " + e);
                e.printStackTrace();
            }
        }
        return !event.isCancelled();
    }
}
