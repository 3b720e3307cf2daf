package com.zalnera.sdk.carrieroperator.status;

/** The user must choose whether to play over mobile data; playback waits. */
public class ConfirmChoiceStatus extends ConfirmStatus {
    private final int[] bitStreams;

    public ConfirmChoiceStatus(int[] bitStreams) {
        this.bitStreams = bitStreams;
    }

    /** Qualities the user may choose from (null = any). */
    public int[] getBitStreams() {
        return bitStreams;
    }
}
