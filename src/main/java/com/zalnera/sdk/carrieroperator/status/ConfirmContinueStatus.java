package com.zalnera.sdk.carrieroperator.status;

/** Playback may go on, at the given quality (ft). */
public class ConfirmContinueStatus extends ConfirmStatus {
    private final int bitStream;

    public ConfirmContinueStatus(int bitStream) {
        this.bitStream = bitStream;
    }

    public int getBitStream() {
        return bitStream;
    }

    @Override
    public String toString() {
        return "ConfirmContinueStatus{ft=" + bitStream + "}";
    }
}
