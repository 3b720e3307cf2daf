package org.fenvavia.ngn.sip;

import org.fenvavia.ngn.media.NgnMediaType;

/**
 * A session that invites the other party: its call state and media.
 */
public abstract class NgnInviteSession extends NgnSipSession {
    public enum InviteState { NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED }

    protected InviteState state = InviteState.NONE;
    protected NgnMediaType mediaType;
    protected boolean outgoing;

    protected NgnInviteSession(NgnSipStack sipStack) {
        super(sipStack);
    }

    public InviteState getState() {
        return state;
    }

    public NgnMediaType getMediaType() {
        return mediaType;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isActive() {
        return state != InviteState.NONE && state != InviteState.TERMINATING && state != InviteState.TERMINATED;
    }
}
