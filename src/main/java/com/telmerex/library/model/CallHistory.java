package com.telmerex.library.model;

import com.telmerex.sdk.voip.MediaType;

/**
 * One call as the call screen reports it when it closes: the other number, media, direction,
 * times (start, connected, end, in ms) and outcome.
 */
public class CallHistory {
    private String number;
    private MediaType mediaType;
    private boolean outgoing;
    private long startTime;
    private long connectedTime;
    private long endTime;
    private CallStatus callStatus = CallStatus.NONE;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * Talk time in ms: from connection to the end, 0 when the call never connected.
     */
    public long getDuration() {
        return connectedTime > 0 && endTime > connectedTime ? endTime - connectedTime : 0;
    }
}
