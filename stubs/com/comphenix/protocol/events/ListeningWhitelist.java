// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// Simplified: only the packet types (no priority or options).
package com.comphenix.protocol.events;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;

public class ListeningWhitelist {
    private final Set<PacketType> types;

    ListeningWhitelist(Set<PacketType> types) {
        this.types = Collections.unmodifiableSet(new LinkedHashSet<PacketType>(types));
    }

    public Set<PacketType> getTypes() {
        return types;
    }
}
