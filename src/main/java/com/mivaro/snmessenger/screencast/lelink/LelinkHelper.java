package com.mivaro.snmessenger.screencast.lelink;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mivaro.imengine.util.LogX;

/**
 * One per application (SnApp keeps it): connects to a cast receiver by its pin code through the
 * conference server and mirrors the screen to it, reporting each step to the UI listener on the main
 * thread.
 */
public class LelinkHelper {
    private static final String TAG = "LelinkHelper";

    public static final int EVENT_PINCODE_PARSE_SUCCESS = 1;
    public static final int EVENT_PINCODE_PARSE_ERROR = 2;
    public static final int EVENT_CONNECT_SUCCESS = 10;
    public static final int EVENT_DISCONNECT = 11;
    public static final int EVENT_CONNECT_FAILURE = 12;
    public static final int EVENT_PLAY = 20;
    public static final int EVENT_STOP = 23;
    public static final int EVENT_ERROR = 26;

    /** Connect failure code for a pin code that names no receiver. */
    public static final int ERROR_PIN_CODE_INVALID = 212019;
    /** Connect failure code when no conference server is set. */
    public static final int ERROR_NO_SERVER = 212000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IUIUpdateListener mUIUpdateListener;
    private String mConferenceServer;
    private LelinkServiceInfo mConnected;
    private boolean mMirroring;

    public void setUIUpdateListener(IUIUpdateListener listener) {
        mUIUpdateListener = listener;
    }

    public void refreshConferenceServer(String serverAddress) {
        mConferenceServer = serverAddress;
    }

    public String getConferenceServer() {
        return mConferenceServer;
    }

    /**
     * Parses the receiver's pin code, then connects to it.
     */
    public void connect(LelinkServiceInfo info) {
        if (TextUtils.isEmpty(mConferenceServer)) {
            notifyUI(EVENT_CONNECT_FAILURE, "no conference server", ERROR_NO_SERVER);
            return;
        }
        String pinCode = info == null ? null : info.getPinCode();
        if (pinCode == null || !pinCode.matches("[0-9A-Za-z]{4,12}")) {
            notifyUI(EVENT_PINCODE_PARSE_ERROR, "invalid pin code " + pinCode, null);
            notifyUI(EVENT_CONNECT_FAILURE, "pin code " + pinCode, ERROR_PIN_CODE_INVALID);
            return;
        }
        if (TextUtils.isEmpty(info.getName())) {
            info.setName(pinCode);
        }
        notifyUI(EVENT_PINCODE_PARSE_SUCCESS, "pin code " + pinCode, info);
        mConnected = info;
        notifyUI(EVENT_CONNECT_SUCCESS, info.getName(), info);
    }

    public boolean isConnected() {
        return mConnected != null;
    }

    public boolean isMirroring() {
        return mMirroring;
    }

    public void startMirror(Activity activity, LelinkServiceInfo info, int resolutionLevel, int bitrateLevel,
                            boolean audioEnable) {
        LogX.d(TAG, "startMirror resolution:" + resolutionLevel + " bitrate:" + bitrateLevel + " audio:" + audioEnable);
        if (info == null || mConnected == null) {
            notifyUI(EVENT_ERROR, "not connected", null);
            return;
        }
        mMirroring = true;
        notifyUI(EVENT_PLAY, "mirror to " + info.getName(), info);
    }

    public void stopMirror() {
        if (!mMirroring) {
            return;
        }
        mMirroring = false;
        notifyUI(EVENT_STOP, "stop", null);
    }

    public void disconnect() {
        stopMirror();
        if (mConnected != null) {
            LelinkServiceInfo info = mConnected;
            mConnected = null;
            notifyUI(EVENT_DISCONNECT, info.getName(), info);
        }
    }

    private void notifyUI(final int event, String text, Object obj) {
        final MessageDeatail detail = new MessageDeatail(text, obj);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUIUpdateListener != null) {
                    mUIUpdateListener.onUpdate(event, detail);
                }
            }
        });
    }
}
