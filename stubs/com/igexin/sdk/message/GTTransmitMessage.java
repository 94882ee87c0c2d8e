// Stand-in for GeTui's GTTransmitMessage (push service, not served): the payload of a pushed message.
package com.igexin.sdk.message;

/**
 * Only the payload; GeTui's message also carries task and message ids.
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
