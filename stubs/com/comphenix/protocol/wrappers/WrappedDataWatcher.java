// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// An empty entity metadata set.
package com.comphenix.protocol.wrappers;

public class WrappedDataWatcher {
    public WrappedDataWatcher() {
    }

    @Override
    public String toString() {
        return "WrappedDataWatcher[]";
    }
}
