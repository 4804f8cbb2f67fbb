// Stand-in for the ProtocolLib type, for running the plug-in without a server.
package com.comphenix.protocol.wrappers;

import java.util.UUID;

public class WrappedGameProfile {
    private final UUID uuid;
    private final String name;

    public WrappedGameProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
