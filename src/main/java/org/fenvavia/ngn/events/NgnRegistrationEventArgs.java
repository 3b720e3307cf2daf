package org.fenvavia.ngn.events;

/**
 * A registration event: its stage, the SIP code and phrase.
 */
public class NgnRegistrationEventArgs extends NgnEventArgs {
    private final long sessionId;
    private final NgnRegistrationEventTypes eventType;
    private final short sipCode;
    private final String phrase;

    public NgnRegistrationEventArgs(long sessionId, NgnRegistrationEventTypes eventType, short sipCode, String phrase) {
        this.sessionId = sessionId;
        this.eventType = eventType;
        this.sipCode = sipCode;
        this.phrase = phrase;
    }

    public long getSessionId() {
        return sessionId;
    }

    public NgnRegistrationEventTypes getEventType() {
        return eventType;
    }

    public short getSipCode() {
        return sipCode;
    }

    public String getPhrase() {
        return phrase;
    }
}
