/*
 * Broadcast receiver that turns an intent whose type extra is 1001 into an outgoing voice or video
 * call, using the same checks as VoipUtil.makeCall. The intent action is only logged and never
 * compared. A missing type reads as -1, and any type other than 1001 falls out of the switch with
 * no effect. The call is placed only when no call is running, the number is non-empty, the network
 * is up, the service is started and Connection reports registered. Otherwise a toast is shown and,
 * when no connection attempt is under way, a reconnect is started with the stored credentials.
 */
package com.telmerex.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.library.utils.SPUtil;
import com.telmerex.library.utils.UserInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;

public class VoipReceiver extends BroadcastReceiver {
    private static final String TAG = VoipReceiver.class.getSimpleName();
    /**
     * Action string a sender can use; the PARAM_ constants are the extra keys read in onReceive.
     */
    public static final String ACTION_VOIP = "com.mivaro.android.intent.action.VOIP_CALL";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_NICKNAME = "nickname";
    public static final String PARAM_IS_VIDEO = "isVideo";
    public static final int ACTION_TYPE_CALLBACK = 1001;
    public static final int ACTION_TYPE_SHOW_HISTORY = 1002;

    /**
     * Logs through Connection's printer under this class's tag, not through android.util.Log.
     */
    private void print(String msg) {
        Connection.getInstance().print(TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "action:" + intent.getAction());
        int type = intent.getIntExtra(PARAM_TYPE, -1);
        switch (type) {
            case ACTION_TYPE_CALLBACK:
                // A request that arrives while a call is running is dropped, with no toast or log.
                if (AVCallActivity.running()) {
                    //有通话在进行时，不响应拨打请求
                    return;
                }

                String phone = intent.getStringExtra(PARAM_NUMBER);
                String nickName = intent.getStringExtra(PARAM_NICKNAME);
                // A missing isVideo extra means a voice call.
                boolean isVideo = intent.getBooleanExtra(PARAM_IS_VIDEO, false);
                print("isVideo:" + isVideo);
                // A missing or empty number makes the whole request a silent no-op.
                if (!TextUtils.isEmpty(phone)) {
                    if (!SystemUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The service is started on demand; if start returns false, the user sees a
                    // toast and nothing is dialled.
                    if (!VoipManager.getInstance().isStarted()) {
                        boolean started = VoipManager.getInstance().start();
                        if (!started) {
                            Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_loading_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // When not registered, the call is not queued: the user gets a toast, and the
                    // request must be sent again after the reconnect completes.
                    if (Connection.getInstance().isRegistered()) {
                        AVCallActivity.makeCall(context, phone, nickName, isVideo);
                    } else {
                        print("语音服务未登录");
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_connecting), Toast.LENGTH_SHORT).show();
                        // Skipped while a connection is already in progress, so two connect
                        // attempts do not overlap.
                        if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                            // UserInfo's id is preferred, and the username persisted by SPUtil is
                            // the fallback. The access code is then looked up per username, as
                            // saved by VoipUtil.voipRegist.
                            String username = UserInfo.getInstance().getUserId();
                            if (TextUtils.isEmpty(username)) {
                                username = SPUtil.getUsername(context);
                            }
                            if (!TextUtils.isEmpty(username)) {
                                String accessCode = SPUtil.getAccessCode(LinkApplication.getContext(), username);
                                ConnectManager.getInstance().checkAndConnect(username, accessCode);
                            } else {
                                print("LinkApplication username 为空");
                            }
                        }
                    }
                }
                break;
        }
    }
}
