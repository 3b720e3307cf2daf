/*
 * Receives connection events from Connection and decides what happens next. Success resets
 * ConnectManager's retry counter and starts keep-alive. Failure schedules a delayed retry whose
 * wait grows with each attempt, and a disconnect is handled according to its error code. The user
 * id comes from UserInfo, with the username stored through SPUtil as fallback, and the access code
 * is read from SPUtil for that id.
 */
package com.telmerex.library;

import android.text.TextUtils;

import com.telmerex.library.utils.SPUtil;
import com.telmerex.library.utils.UserInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.ConnectListener;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.AliveUtils;
import com.telmerex.sdk.utils.SystemUtils;

public class VoipConnectionListener implements ConnectListener {

    private static VoipConnectionListener instance;

    public static VoipConnectionListener getInstance() {
        if (instance == null) {
            instance = new VoipConnectionListener();
        }
        return instance;
    }

    private VoipConnectionListener() {
    }

    @Override
    public void onConnectionSuccessful() {
        Connection.getInstance().print("VoipConnectionListener", "CONNECTION_STATE_SUCCESS");

        // Resetting here means the next failure after a successful session starts again from the
        // shortest wait.
        ConnectManager.getInstance().resetCount();

        //保活
        AliveUtils.getInstance().startKeepAlive();
    }

    @Override
    public void onConnectionFailed(String errorDescription, int errorCode) {
        Connection.getInstance().print("VoipConnectionListener", "CONNECTION_STATE_FAILED");

        String userId = UserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = SPUtil.getUsername(LinkApplication.getContext());
        }

        if (!TextUtils.isEmpty(userId)) {
            String accessCode = SPUtil.getAccessCode(LinkApplication.getContext(), userId);
            // keepAlive false selects the growing wait: with loginCount at 1 after the first
            // attempt the retry waits 2000 ms, then 4000 ms, and so on up to 1024 s.
            ConnectManager.getInstance().delayConnect(userId, accessCode, false);
        }
    }

    @Override
    public void onDisconnect(String errorDescription, int errorCode) {
        Connection.getInstance().print("VoipConnectionListener", "CONNECTION_STATE_DISCONNECTION----连接断开");

        String userId = UserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = SPUtil.getUsername(LinkApplication.getContext());
        }

        // After an explicit logout, none of the handling below runs.
        boolean logout = UserInfo.getInstance().isLogout();
        if (logout) {
            return;
        }

        // Code 611 (logged as signed in elsewhere) logs the user out and hangs up a running call
        // with the same code; 612 is only logged as a local logout, and the connection stays down.
        if (errorCode == 611) {
            Connection.getInstance().print("VoipConnectionListener", "账号在别处登录");
            UserInfo.getInstance().logout(true);
            if (AVCallActivity.running()) {
                AVCallActivity.hangup(611);
            }
        } else if (errorCode == 612) {
            //本地注销
            Connection.getInstance().print("VoipConnectionListener", "本地注销");
        } else {
            // Any other code reconnects at once with a reset counter when the network is up;
            // otherwise ConnectReceiver's connectivity handling starts the later login.
            if (SystemUtils.isNetworkAvailable(LinkApplication.getContext())) {
                Connection.getInstance().print("VoipConnectionListener", "网络可用,重连23");
                if (!TextUtils.isEmpty(userId)) {
                    String accessCode = SPUtil.getAccessCode(LinkApplication.getContext(), userId);
                    ConnectManager.getInstance().resetCount();
                    ConnectManager.getInstance().checkAndConnect(userId, accessCode);
                }
            } else {
                Connection.getInstance().print("VoipConnectionListener", "网络不可用23");
            }
        }
    }

}
