// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// Only the 1.8 play packets the plug-in listens to or sends.
package com.comphenix.protocol;

/**
 * Two types compare equal here only if they are the same object, because equals is not overridden;
 * ProtocolLib's PacketType overrides equals and hashCode.
 */
public class PacketType {
    private final String name;
    private final boolean client;

    private PacketType(String name, boolean client) {
        this.name = name;
        this.client = client;
    }

    public String name() {
        return name;
    }

    /** True for packets the client sends. */
    public boolean isClient() {
        return client;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Play {
        public static class Client {
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY", true);
            public static final PacketType POSITION = new PacketType("POSITION", true);
            public static final PacketType POSITION_LOOK = new PacketType("POSITION_LOOK", true);
            public static final PacketType LOOK = new PacketType("LOOK", true);
        }

        public static class Server {
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN", false);
            public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO", false);
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION", false);
            public static final PacketType ENTITY_LOOK = new PacketType("ENTITY_LOOK", false);
            public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT", false);
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY", false);
        }
    }
}
