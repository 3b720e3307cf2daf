/*
 * Singleton that connects the voice/video service's call-state events to the incoming-call screens
 * and fans out call-history records and error messages to registered listeners. Creating the
 * single instance registers an anonymous CallStateListener with VoipService, and unRegister
 * detaches it. start and isStarted delegate to the Connection singleton. Only incoming one-to-one
 * and conference calls open a screen; the other call-state events are received and ignored.
 * Notifications iterate an array snapshot of a synchronized set, so a listener can remove itself
 * while being notified.
 */
package com.telmerex.library;

import android.graphics.Bitmap;

import com.telmerex.library.model.CallHistory;
import com.telmerex.library.utils.CallHistoryListener;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.voip.CallStateListener;
import com.telmerex.sdk.voip.MediaType;
import com.telmerex.sdk.voip.VoipService;
import com.telmerex.sdk.voip.model.HangupInfo;
import com.telmerex.sdk.voip.model.UpdateInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoipManager {
    private static final String TAG = VoipManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static VoipManager manager;
    /**
     * Set and returned through the accessors only; nothing else in this class reads it.
     */
    private String username;
    /**
     * Synchronized set: adding an equal listener twice keeps one copy, and notification order is
     * not the order of adding.
     */
    private Set<CallHistoryListener> callHistoryListeners;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Host-supplied lookup of a contact's nickname and portrait by userId, stored and returned as
     * is by the accessors below.
     */
    public interface UserInfoCallback {
        /**
         * 根据userId获取联系人的昵称
         */
        String getNickName(String userId);

        /**
         * 根据userId获取联系人的头像
         */
        Bitmap getUserPortrait(String userId);
    }

    private UserInfoCallback mUserInfoCallback;

    /**
     * The first call runs the private constructor and so registers the call-state listener; later
     * calls return that same object.
     */
    public static VoipManager getInstance() {
        if (manager == null) {
            manager = new VoipManager();
        }
        return manager;
    }

    public void setUserInfoCallback(UserInfoCallback callback) {
        mUserInfoCallback = callback;
    }

    public UserInfoCallback getUserInfoCallback() {
        return mUserInfoCallback;
    }

    /**
     * Field initializers run before this body, so callStateListener is already assigned when it is
     * registered here.
     */
    private VoipManager() {
        callHistoryListeners = Collections.synchronizedSet(new HashSet<CallHistoryListener>());
        VoipService.getInstance().addCallStateListener(callStateListener);
    }

    public boolean start() {
        return Connection.getInstance().start();
    }

    public boolean isStarted() {
        return Connection.getInstance().isStarted();
    }

    private CallStateListener callStateListener = new CallStateListener() {
        @Override
        public void onDialFailed(String reason, String callId, int code) {
        }

        @Override
        public void onHangUp(String callId, HangUpTag hangUpTag, HangupInfo info) {
        }

        @Override
        public void onDialConnected(String callId) {
        }

        @Override
        public void onIncomingCall(String caller, String callId, MediaType mediaType) {
            // No Activity is at hand in a service callback, so the application context from
            // LinkApplication starts the call screen.
            AVCallActivity.receiveCall(caller, callId, mediaType, LinkApplication.getContext());
        }

        @Override
        public void onMediaChanged(UpdateInfo updateInfo) {
        }

        @Override
        public void onConfDialFailed(String reason, int code) {
        }

        @Override
        public void onConfDialConnected() {
        }

        @Override
        public void onInComingConfCall(String confId, MediaType mediaType) {
            // Audio conferences open AudioConfActivity; every other media type goes to
            // VideoConfActivity.
            if (MediaType.isAudio(mediaType)) {
                AudioConfActivity.receiveConferenceCall(confId, mediaType, LinkApplication.getContext());
            } else {
                VideoConfActivity.receiveConferenceCall(confId, mediaType, LinkApplication.getContext());
            }
        }
    };

    public void addCallHistoryListener(CallHistoryListener listener) {
        callHistoryListeners.add(listener);
    }

    public void removeCallHistoryListener(CallHistoryListener listener) {
        callHistoryListeners.remove(listener);
    }

    public void addCallHistory(CallHistory history) {
        // Listeners are copied into an array first, so the loop does not iterate the live set and
        // a listener may add or remove listeners inside history().
        CallHistoryListener[] listeners = new CallHistoryListener[callHistoryListeners.size()];
        callHistoryListeners.toArray(listeners);

        for (CallHistoryListener listener : listeners) {
            listener.history(history);
        }
    }

    /**
     * Uses the same snapshot pattern as addCallHistory to deliver error text; VoipUtil reports
     * validation failures through here.
     */
    public void callError(String msg) {
        CallHistoryListener[] listeners = new CallHistoryListener[callHistoryListeners.size()];
        callHistoryListeners.toArray(listeners);

        for (CallHistoryListener listener : listeners) {
            listener.error(msg);
        }
    }

    /**
     * Removes every history listener but leaves the call-state listener registered with
     * VoipService.
     */
    public void clear() {
        callHistoryListeners.clear();
    }

    /**
     * After this the instance gets no call events, and getInstance does not register again because
     * the constructor never runs a second time.
     */
    public void unRegister() {
        VoipService.getInstance().removeCallStateListener(callStateListener);
    }
}
