// Stand-in for the ProtocolLib type, for running the plug-in without a server.
package com.comphenix.protocol.wrappers;

/**
 * This stub keeps the values only for toString; ProtocolLib's class also has getters for them.
 */
public class PlayerInfoData {
    private final WrappedGameProfile profile;
    private final int latency;
    private final EnumWrappers.NativeGameMode gameMode;
    private final WrappedChatComponent displayName;

    public PlayerInfoData(WrappedGameProfile profile, int latency, EnumWrappers.NativeGameMode gameMode,
            WrappedChatComponent displayName) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "PlayerInfoData[" + (profile == null ? null : profile.getName()) + ", latency=" + latency
                + ", gameMode=" + gameMode + ", displayName=" + displayName + "]";
    }
}
