package org.fenvavia.ngn.events;

import org.fenvavia.ngn.media.NgnMediaType;

/**
 * A call event: the session it is about, what happened, the call's media and the SIP phrase.
 */
public class NgnInviteEventArgs extends NgnEventArgs {
    private final long sessionId;
    private final NgnInviteEventTypes eventType;
    private final NgnMediaType mediaType;
    private final String phrase;

    public NgnInviteEventArgs(long sessionId, NgnInviteEventTypes eventType, NgnMediaType mediaType, String phrase) {
        this.sessionId = sessionId;
        this.eventType = eventType;
        this.mediaType = mediaType;
        this.phrase = phrase;
    }

    public long getSessionId() {
        return sessionId;
    }

    public NgnInviteEventTypes getEventType() {
        return eventType;
    }

    public NgnMediaType getMediaType() {
        return mediaType;
    }

    public String getPhrase() {
        return phrase;
    }
}
