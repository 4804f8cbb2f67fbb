// Stand-in for the ProtocolLib type, for running the plug-in without a server.
package com.comphenix.protocol.wrappers;

public class EnumWrappers {
    public enum PlayerInfoAction {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }

    public enum NativeGameMode {
        NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
    }
}
