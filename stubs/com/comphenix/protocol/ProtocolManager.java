// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// Simplified: sendServerPacket is declared here (no PacketStream).
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);

    void removePacketListener(PacketListener listener);

    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
