// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// The manager is the one of the stand-in server that Bukkit currently runs.
package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class ProtocolLibrary {
    public static ProtocolManager getProtocolManager() {
        return ((CraftServer) Bukkit.getServer()).getProtocolManager();
    }
}
