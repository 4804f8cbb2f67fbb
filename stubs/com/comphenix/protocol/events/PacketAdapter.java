// Stand-in for the ProtocolLib type, for running the plug-in without a server.
package com.comphenix.protocol.events;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

/** A listener for the given types: client ones are received, server ones sent. */
public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final ListeningWhitelist receiving, sending;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        Set<PacketType> in = new LinkedHashSet<PacketType>(), out = new LinkedHashSet<PacketType>();
        for (PacketType type : types) {
            (type.isClient() ? in : out).add(type);
        }
        receiving = new ListeningWhitelist(in);
        sending = new ListeningWhitelist(out);
    }

    public void onPacketSending(PacketEvent event) {
    }

    public void onPacketReceiving(PacketEvent event) {
    }

    public ListeningWhitelist getSendingWhitelist() {
        return sending;
    }

    public ListeningWhitelist getReceivingWhitelist() {
        return receiving;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
