// Stand-in for the ProtocolLib type, for running the plug-in without a server.
package com.comphenix.protocol.wrappers;

/** A chat component holding plain text. */
public class WrappedChatComponent {
    private final String text;

    private WrappedChatComponent(String text) {
        this.text = text;
    }

    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
