package org.fenvavia.ngn.sip;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.View;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An audio or audio/video call. All live sessions are kept by id. A call goes out through the SIP
 * stack; state changes are reported to the engine's invite listeners and the call is entered in
 * the history when it ends.
 */
public class NgnAVSession extends NgnInviteSession {

    private static final Map<Long, NgnAVSession> SESSIONS = new ConcurrentHashMap<>();

    private Context context;
    private String callId;
    private boolean secure;
    private boolean sendingVideo;
    private boolean mute;
    private boolean speakerOn;
    private int rotation;
    private boolean frontCamera = true;
    private NgnHistoryEvent historyEvent;

    protected NgnAVSession(NgnSipStack sipStack, NgnMediaType mediaType) {
        super(sipStack);
        this.mediaType = mediaType;
        this.sendingVideo = mediaType == NgnMediaType.AudioVideo || mediaType == NgnMediaType.Video;
        SESSIONS.put(id, this);
    }

    public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
        NgnAVSession session = new NgnAVSession(sipStack, mediaType);
        session.outgoing = true;
        return session;
    }

    /**
     * A session for a call coming in from remoteUri; the listeners hear INCOMING.
     */
    public static NgnAVSession takeIncomingSession(NgnSipStack sipStack, NgnMediaType mediaType, String remoteUri) {
        NgnAVSession session = new NgnAVSession(sipStack, mediaType);
        session.outgoing = false;
        session.remotePartyUri = remoteUri;
        session.changeState(InviteState.INCOMING, NgnInviteEventTypes.INCOMING, "incoming");
        return session;
    }

    public static NgnAVSession getSession(long id) {
        return SESSIONS.get(id);
    }

    /**
     * A live call other than the one with the given id, or null.
     */
    public static NgnAVSession getFirstActiveCallAndNot(long id) {
        for (NgnAVSession session : SESSIONS.values()) {
            if (session.id != id && session.isActive()) {
                return session;
            }
        }
        return null;
    }

    private void changeState(InviteState newState, NgnInviteEventTypes event, String phrase) {
        state = newState;
        if (newState == InviteState.INCALL) {
            connectionState = ConnectionState.CONNECTED;
        } else if (newState == InviteState.TERMINATED) {
            connectionState = ConnectionState.TERMINATED;
        } else if (newState == InviteState.INPROGRESS || newState == InviteState.INCOMING) {
            connectionState = ConnectionState.CONNECTING;
        }
        NgnEngine.getInstance().fireInvite(new NgnInviteEventArgs(id, event, mediaType, phrase));
    }

    /**
     * Calls remoteUri. Returns false when the SIP stack is not running; the listeners then hear
     * TERMINATED.
     */
    public boolean makeCall(String remoteUri) {
        remotePartyUri = remoteUri;
        historyEvent = new NgnHistoryEvent(remoteUri, mediaType, NgnHistoryEvent.StatusType.Outgoing);
        if (sipStack == null || !sipStack.isStarted()) {
            historyEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
            endCall("no SIP connection");
            return false;
        }
        changeState(InviteState.INPROGRESS, NgnInviteEventTypes.INPROGRESS, "calling");
        return true;
    }

    public boolean acceptCall() {
        if (state != InviteState.INCOMING) {
            return false;
        }
        if (historyEvent == null) {
            historyEvent = new NgnHistoryEvent(remotePartyUri, mediaType, NgnHistoryEvent.StatusType.Incoming);
        }
        historyEvent.setStartTime(System.currentTimeMillis());
        changeState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, "connected");
        return true;
    }

    public boolean hangUpCall() {
        if (state == InviteState.TERMINATED) {
            return false;
        }
        if (historyEvent == null) {
            historyEvent = new NgnHistoryEvent(remotePartyUri, mediaType,
                    outgoing ? NgnHistoryEvent.StatusType.Outgoing : NgnHistoryEvent.StatusType.Missed);
        } else if (!outgoing && state == InviteState.INCOMING) {
            historyEvent.setStatus(NgnHistoryEvent.StatusType.Missed);
        }
        endCall("hang up");
        return true;
    }

    private void endCall(String phrase) {
        state = InviteState.TERMINATING;
        if (historyEvent != null) {
            historyEvent.setEndTime(System.currentTimeMillis());
            NgnEngine.getInstance().getHistoryService().addEvent(historyEvent);
        }
        changeState(InviteState.TERMINATED, NgnInviteEventTypes.TERMINATED, phrase);
        SESSIONS.remove(id);
    }

    @Override
    protected void onReleased() {
        SESSIONS.remove(id);
    }

    /**
     * Drops the video and goes on with sound only.
     */
    public boolean toAudio() {
        mediaType = NgnMediaType.Audio;
        sendingVideo = false;
        return true;
    }

    public boolean sendInfo(String content, String contentType) {
        return isActive() && sipStack != null && sipStack.isStarted();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * The other party's number (the user part of its SIP address).
     */
    public String getNumber() {
        return NgnHistoryEvent.getPhoneFromRemote(remotePartyUri);
    }

    public boolean isPlaying() {
        return state == InviteState.INCALL;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isSendingVideo() {
        return sendingVideo;
    }

    public void setSendingVideo(boolean sendingVideo) {
        this.sendingVideo = sendingVideo;
    }

    public void pushBlankPacket() {
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Turns the outgoing picture so that it stays upright on a front camera.
     */
    public int compensCamRotation(boolean preview) {
        return frontCamera ? (360 - rotation) % 360 : rotation;
    }

    public void toggleCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setOnMute(boolean mute) {
        this.mute = mute;
        AudioManager am = audioManager();
        if (am != null) {
            am.setMicrophoneMute(mute);
        }
        return true;
    }

    public boolean isOnMute() {
        return mute;
    }

    public void setSpeakerphoneOn(boolean on) {
        speakerOn = on;
        AudioManager am = audioManager();
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Turns the call volume down (bDown) or up one step.
     */
    public boolean onVolumeChanged(boolean bDown) {
        AudioManager am = audioManager();
        if (am == null) {
            return false;
        }
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                bDown ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    private AudioManager audioManager() {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The view that shows the other party's video, or null without video.
     */
    public View startVideoConsumerPreview() {
        if (context == null || !NgnMediaType.isAudioVideoType(mediaType) || mediaType == NgnMediaType.Audio) {
            return null;
        }
        return new SurfaceView(context);
    }

    /**
     * The view that shows this side's camera, or null without video.
     */
    public View startVideoProducerPreview() {
        if (context == null || !sendingVideo) {
            return null;
        }
        return new SurfaceView(context);
    }
}
