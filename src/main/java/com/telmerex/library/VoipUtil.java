/*
 * Static entry points the host app calls to register or unregister the account and to place
 * one-to-one calls or conferences. Each call path first validates input and checks the network,
 * then starts the service if it is not started. Only when Connection reports registered does it
 * open the matching call screen. Otherwise it shows a toast and, unless a connection is already in
 * progress, reconnects through ConnectManager with the stored username and access code.
 * Registration validates the user id, stores the access code per user, and then keeps, replaces or
 * creates the registration depending on which number is currently registered. Validation errors go
 * to VoipManager.callError.
 */
package com.telmerex.library;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telmerex.library.utils.Request;
import com.telmerex.library.utils.SPUtil;
import com.telmerex.library.utils.UserInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.AliveUtils;
import com.telmerex.sdk.utils.SystemUtils;

import org.json.JSONArray;

public class VoipUtil {
    private static final String TAG = VoipUtil.class.getSimpleName();

    /**
     * Routes log text through Connection's printer under this class's tag.
     */
    private static void print(String msg) {
        Connection.getInstance().print(TAG, msg);
    }

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private VoipUtil() {
    }

    public static int isCalling = 0;

    /**
     * VoIP注册
     */
    public static void voipRegist(Context context, String userid) {
        // The context is unused. This passes an empty access code, which the isEmpty check in the
        // two-argument form keeps from being saved.
        voipRegist(userid, "");
    }

    /**
     * VoIP注销
     */
    public static void voipUnRegist(Context context, final String userid) {
        print("请求注销语音服务:" + userid);
        String username = Connection.getInstance().getPhonenumber();
        // Only the account Connection currently holds can be unregistered; a null, empty or
        // different userid returns with nothing changed.
        if (TextUtils.isEmpty(userid) || !userid.equals(username)) {
            return;
        }
        // Keep-alive is cancelled before the registration check, so it stops even when no account
        // is registered.
        AliveUtils.getInstance().cancelKeepAlive();
        if (Connection.getInstance().isRegistered()) {
            print("注销");
            // The app code comes from Connection, falling back to the manifest metadata key when
            // Connection has none.
            String appcode = Connection.getInstance().getAppCode();
            if (TextUtils.isEmpty(appcode)) {
                appcode = SystemUtils.getMetaDataValue(LinkApplication.getContext(), "LINKUS_APPCODE");
            }
            final String appcode2 = appcode;
            if (!TextUtils.isEmpty(appcode)) {
                // Request.unreg runs on a new thread, so the local unRegister below does not wait
                // for it; appcode2 is the final copy the anonymous Runnable needs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Request.unreg(userid, appcode2);
                    }
                }).start();
            }
            // Local unregistration happens even when no app code was found and the remote call was
            // skipped.
            Connection.getInstance().unRegister();
        }
    }


    /**
     * 发起视频通话
     *
     * @param phone 被叫userid
     */
    public static void voipVideoCall(Context context, String phone) {
        // Shorter overloads pass an empty nickname; the two-argument variants pass the caller's
        // nickname to the call screen.
        makeCall(context, phone, "", true);
    }

    /**
     * 根据userId发起语音通话
     *
     * @param phone   被叫userid
     */
    public static void voipVoiceCall(Context context, String phone) {
        makeCall(context, phone, "", false);
    }

    /**
     * 设置用户信息回调
     */
    public static void setUserInfoCallback(VoipManager.UserInfoCallback callback) {
        VoipManager.getInstance().setUserInfoCallback(callback);
    }

    /**
     * 获取用户信息回调
     */
    public static VoipManager.UserInfoCallback getUserInfoCallback() {
        return VoipManager.getInstance().getUserInfoCallback();
    }

    /**
     * 发起视频通话
     *
     * @param phone    被叫userid
     * @param nickName 被叫昵称
     */
    public static void voipVideoCall(Context context, String phone, String nickName) {
        makeCall(context, phone, nickName, true);
    }

    /**
     * 发起音频通话
     *
     * @param phone    被叫userid
     * @param nickName 被叫昵称
     */
    public static void voipVoiceCall(Context context, String phone, String nickName) {
        makeCall(context, phone, nickName, false);
    }

    public static void voipRegist(String user, String accessCode) {
        // VoipConnectionListener's singleton is added on every call, before any validation.
        Connection.getInstance().addConnectListener(VoipConnectionListener.getInstance());
        print("register  userId:" + user);
        // An empty id is reported both to the log and to every history listener's error callback.
        if (TextUtils.isEmpty(user)) {
            print("请求登录的号码为空");
            VoipManager.getInstance().callError("请求登录的号码为空");
            return;
        }
        // The result of start is not checked, so registration goes on whether or not the service
        // came up.
        if (!VoipManager.getInstance().isStarted()) {
            print("初始化服务");
            VoipManager.getInstance().start();
        }
        // This check runs after the service may have been started, so a rejected id can still
        // start it.
        if (user.contains("@")) {
            String errormessage = "登录账号不能包含@符号";
            print(errormessage);
            VoipManager.getInstance().callError(errormessage);
            return;
        }
        //保存accessCode到本地
        if (!TextUtils.isEmpty(accessCode)) {
            // The access code is stored per user, so later reconnects from makeCall,
            // makeConferenceCall and VoipReceiver can find it by username.
            SPUtil.putAccessCode(LinkApplication.getContext(), user, accessCode);
        }

        if (Connection.getInstance().isRegistered()) {
            print("已有号码登录");
            // For example, if A is registered and voipRegist(A, code) runs, only the new code is
            // saved. voipRegist(B, code) resets ConnectManager's count, unregisters A and asks for
            // a delayed connect as B.
            if (Connection.getInstance().getPhonenumber().equals(user)) {
                //相同号码重复登录
                print("号码相同");
            } else {
                ConnectManager.getInstance().resetCount();
                Connection.getInstance().unRegister();
                ConnectManager.getInstance().delayConnect(user, accessCode,false);
            }
        } else {
            print("登录:" + user);
            // Not registered yet, so ConnectManager is asked to connect with the given user and
            // code straight away.
            ConnectManager.getInstance().checkAndConnect(user, accessCode);
        }
    }


    private static void makeCall(Context context, String userid, String nickName, boolean vedioControl) {
        print("makeCall  " + (vedioControl ? "视频" : "语音") + "   " + userid + "   昵称:" + nickName);
        // An empty callee id goes to listeners through callError, whereas the network and start
        // failures below only show a toast.
        if (TextUtils.isEmpty(userid)) {
            VoipManager.getInstance().callError("被叫userid为空");
            return;
        }
        if (!SystemUtils.isNetworkAvailable(context)) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!VoipManager.getInstance().isStarted()) {
            boolean started = VoipManager.getInstance().start();
            if (!started) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_loading_failed), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only a registered connection opens AVCallActivity; otherwise the request is dropped
        // after the toast and must be repeated.
        if (Connection.getInstance().isRegistered()) {
            AVCallActivity.makeCall(context, userid, nickName, vedioControl);
        } else {
            print("语音服务未登录");
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_connecting), Toast.LENGTH_SHORT).show();
            // A reconnect starts only when no connection attempt is running; otherwise the current
            // state is just logged.
            if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                String username = UserInfo.getInstance().getUserId();
                if (TextUtils.isEmpty(username)) {
                    username = SPUtil.getUsername(context);
                }
                if (!TextUtils.isEmpty(username)) {
                    String accessCodeTemp = SPUtil.getAccessCode(LinkApplication.getContext(), username);
                    ConnectManager.getInstance().checkAndConnect(username, accessCodeTemp);
                } else {
                    print("用户信息不存在或已被清掉");
                }
            } else {
                print("当前状态：" + Connection.getInstance().getState());
            }
        }
    }

    /**
     * 发起音频会议
     *
     * @param members 与会人员的userid
     */
    public static void voipAudioConference(Context context, String topic, String[] members) {
        makeConferenceCall(context, topic, members, false);
    }

    /**
     * 发起视频会议
     *
     * @param members 与会人员的userid
     */
    public static void voipVideoConference(Context context, String topic, String[] members) {
        makeConferenceCall(context, topic, members, true);
    }

    /**
     * 发起会议通话
     *
     * @param topic   会议主题
     * @param members 与会人员的userid
     */
    private static void makeConferenceCall(Context context, String topic, String[] members, boolean isVedio) {
        print("makeConferenceCall  " + (isVedio ? "视频会议" : "语音会议") + "   ");
        // members must not be null. An empty array shows a fixed toast and returns before the
        // network is checked.
        if (members.length < 1) {
            Connection.getInstance().print(TAG, "未选择与会人员");
            Toast.makeText(context, "请选择与会人员", Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取所选的会议成员
        JSONArray jsonArray = new JSONArray();
        // 添加被叫方user
        for (int i = 0; i < members.length; i++) {
            jsonArray.put(members[i]);
        }

        if (!SystemUtils.isNetworkAvailable(context)) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_not_working), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!VoipManager.getInstance().isStarted()) {
            boolean started = VoipManager.getInstance().start();
            if (!started) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_loading_failed), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (Connection.getInstance().isRegistered()) {
            // isVedio picks the screen, and the same flag is also passed on to it.
            if (isVedio) {
                VideoConfActivity.makeConferenceCall(context, topic, jsonArray.toString(), isVedio);
            } else {
                AudioConfActivity.makeConferenceCall(context, topic, jsonArray.toString(), isVedio);
            }
            // 添加自己
            jsonArray.put(LinkApplication.getUsername());
        } else {
            print("服务未登录,会议发起失败");
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.voice_sevice_connecting), Toast.LENGTH_SHORT).show();
            // As in makeCall, a reconnect is attempted only when Connection is not already
            // connecting, using UserInfo's id or the saved username.
            if (Connection.getInstance().getState() != Connection.ConnectionState.connecting) {
                String username = UserInfo.getInstance().getUserId();
                if (TextUtils.isEmpty(username)) {
                    username = SPUtil.getUsername(context);
                }
                if (!TextUtils.isEmpty(username)) {
                    String accessCodeTemp = SPUtil.getAccessCode(LinkApplication.getContext(), username);
                    ConnectManager.getInstance().checkAndConnect(username, accessCodeTemp);
                } else {
                    print("用户信息不存在或已被清掉");
                }
            } else {
                print("当前状态：" + Connection.getInstance().getState());
            }

        }
    }
}
