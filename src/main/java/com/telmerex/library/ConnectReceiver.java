/*
 * Reacts to boot, connectivity-change and keep-alive broadcasts by restoring the VoIP login. Each
 * path that logs in goes through checkAndLogin. That method starts VoipManager and stops if the
 * user is already registered, logged out or mid-connection; otherwise it resets the wait counter
 * and asks ConnectManager to connect with the stored username and access code. On a connectivity
 * change the receiver also compares the device IP with the last known one and stops the SIP stack
 * when it has changed. If the TCP link is connected, it stops that link instead of logging in.
 */
package com.telmerex.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.telmerex.library.utils.SPUtil;
import com.telmerex.library.utils.UserInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.AliveUtils;
import com.telmerex.sdk.utils.IPUtil;
import com.telmerex.sdk.utils.SystemUtils;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.sip.NgnSipStack;

public class ConnectReceiver extends BroadcastReceiver {


    private void print(String content) {
        Connection.getInstance().print("ConnectReceiver", content);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            print("ACTION_BOOT_COMPLETED");
            if (SystemUtils.isNetworkAvailable(context)) {
                checkAndLogin(context);
            } else {
                print("网络不可用");
            }
        }
        //网络发生变化
        else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            print("ConnectivityManager.CONNECTIVITY_ACTION 网络发生变化");
            String ip = LinkApplication.getIP();
            String currentIp = "";
            // Any lookup failure leaves currentIp empty, which below counts as having no address:
            // the stack is not stopped and the stored IP is not updated.
            try {
                currentIp = IPUtil.getNetWorkIP(context);
            } catch (Exception e) {
            }
            print("上一次网络ip：" + ip + ", 新的ip：" + currentIp);

            // Stopping the SIP stack is deferred by 600 ms on a Handler, and skipped when the
            // stack is missing or not valid.
            if (!TextUtils.isEmpty(currentIp) && !currentIp.equals(ip)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NgnSipStack sipStack = NgnEngine.getInstance().getSipService().getSipStack();
                        if (sipStack != null && sipStack.isValid()) {
                            print("停sip 协议栈");
                            NgnEngine.getInstance().getSipService().stopStack();
                        }
                    }
                }, 600);
            }

            // Only a non-empty address replaces LinkApplication.ip, so the next change is compared
            // with the last real address.
            if (!TextUtils.isEmpty(currentIp)) {
                LinkApplication.ip = currentIp;
            }

            if (SystemUtils.isNetworkAvailable(context)) {
                print("网络可用");
                // A connected TCP link is stopped and no login is started from this broadcast; in
                // every other state checkAndLogin runs.
                if (Connection.getInstance().getState() == Connection.ConnectionState.connected) {
                    print("当前TCP处于已连接状态,正准备断开重连");
                    Connection.getInstance().stopTCP();
                } else {
                    checkAndLogin(context);
                }
            } else {
                print("网络不可用");
            }
        }
        //保活
        else if (action.equals("com.linkus.action.KEEP_ALIVE")) {
            print("AliveUtils.ACTION_KEEP_ALIVE");
            String packageName = intent.getStringExtra("packageName");
            print("packageName:" + packageName);
            // Keep-alive broadcasts are acted on only when their packageName extra matches this
            // app's own package.
            if (!TextUtils.isEmpty(packageName) && packageName.equals(LinkApplication.getContext().getPackageName())) {
                //保活
                checkAndLogin(context);
            } else {
                print("包名不同或为空");
            }
        }
        else if (action.equals("com.linkus.action.VOIP_CONNECT")) {
        }
    }


    private void checkAndLogin(Context context) {
        print("checkAndLogin");
        if (!VoipManager.getInstance().isStarted()) {
            VoipManager.getInstance().start();
        }

        // The order matters: VoipManager is started before any of the early returns below.
        if (Connection.getInstance().isRegistered()) {
            print("已登录，无需登录");
            return;
        }

        // A user marked as logged out is left offline.
        boolean logout = UserInfo.getInstance().isLogout();
        if (logout) {
            return;
        }

        // The user id in UserInfo takes precedence; the username stored through SPUtil is the
        // fallback.
        String username = UserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(username)) {
            username = SPUtil.getUsername(context);
        }

        if (!TextUtils.isEmpty(username)) {
            Connection.ConnectionState mState = Connection.getInstance().getState();
            print("ConnectionState:" + mState);

            if (mState != Connection.ConnectionState.connected
                    && mState != Connection.ConnectionState.connecting) {
                print("号码不为空, 登录");
                String accessCode = SPUtil.getAccessCode(LinkApplication.getContext(), username);
                // Resetting first makes any later retry wait start from the smallest delay.
                ConnectManager.getInstance().resetCount();
                ConnectManager.getInstance().checkAndConnect(username, accessCode);
            }
        } else {
            print("LinkApplication中号码为空");
            // With no username in either place there is no account to log in, so keep-alive is
            // cancelled.
            AliveUtils.getInstance().cancelKeepAlive();
        }
    }

}
