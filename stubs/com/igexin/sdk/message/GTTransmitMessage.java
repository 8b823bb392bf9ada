// Stand-in for the Getui push SDK (not served by any registry; there is no push server). See the class comment.
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTTransmitMessage (outside code): a pass-through message and
 * its payload.
 */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
