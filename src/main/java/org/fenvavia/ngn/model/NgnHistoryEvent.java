package org.fenvavia.ngn.model;

import org.fenvavia.ngn.media.NgnMediaType;

/**
 * One call of the history: the other party, media, direction and outcome, and its times.
 */
public class NgnHistoryEvent {

    public enum StatusType { Outgoing, Incoming, Missed, Failed }

    private final String remoteParty;
    private final NgnMediaType mediaType;
    private StatusType inout;
    private StatusType status;
    private long startTime;
    private long endTime;

    public NgnHistoryEvent(String remoteParty, NgnMediaType mediaType, StatusType inout) {
        this.remoteParty = remoteParty;
        this.mediaType = mediaType;
        this.inout = inout;
        this.status = inout;
        this.startTime = System.currentTimeMillis();
        this.endTime = startTime;
    }

    /**
     * The user part of a SIP address: "sip:1001@realm" gives "1001".
     */
    public static String getPhoneFromRemote(String remoteParty) {
        if (remoteParty == null) {
            return null;
        }
        String s = remoteParty;
        int colon = s.indexOf(':');
        if (s.startsWith("sip") && colon >= 0) {
            s = s.substring(colon + 1);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    public String getRemoteParty() {
        return remoteParty;
    }

    public NgnMediaType getMediaType() {
        return mediaType;
    }

    public StatusType getInout() {
        return inout;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
