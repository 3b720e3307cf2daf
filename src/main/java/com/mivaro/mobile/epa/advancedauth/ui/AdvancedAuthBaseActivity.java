/*
 * Base screen for the auth flow. On creation it takes the result listener stored in ModuleInfoUtil
 * and finishes at once if there is none. Otherwise it registers a local broadcast receiver that
 * finishes the screen when the shared finish action arrives, which AdvancedAuthHelper.clear sends
 * to close every open subclass together. onDestroy unregisters that receiver, and subclasses pass
 * outcomes to the listener through updateAuthResult.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;

public class AdvancedAuthBaseActivity extends Activity {

    /**
     * 返回结果：成功
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * 返回结果：认证中
     */
    public static final int RESULT_CHECKING = 1;
    /**
     * 返回结果：失败
     */
    public static final int RESULT_FAILURE = 2;
    /**
     * 返回结果：需登录
     */
    public static final int RESULT_NEEDLOGON = 3;
    /**
     * 返回结果：默认
     */
    public static final int RESULT_DEFAULT = -1;

    /**
     * 结果代码
     */
    public int authStatus = RESULT_DEFAULT;

    /**
     * 认证结果回调
     */
    public AdvancedAuthHelper.INewAdvancedAuth authListener;
    /**
     * Left null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    public BroadcastReceiver finishReceiver;

    /**
     * Drops the result without error when no listener is set, the same case in which onCreate
     * finishes immediately.
     */
    public void updateAuthResult(IAdvancedAuth.AuthResult authResult) {
        if (null == authListener) {
            return;
        }
        authListener.update(authResult);
    }

    /**
     * 没有认证结果回调时直接结束；否则注册结束广播
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authListener = ModuleInfoUtil.getListener();
        if (null == authListener) {
            finish();
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action must match both the filter below and the intent sent by
                // AdvancedAuthHelper.clear.
                if (intent.getAction().equals("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish")) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishReceiver,
                        new IntentFilter("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            try {
                // Exceptions from unregistering are swallowed so that super's teardown is never
                // disturbed.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 返回结果
     */
    public void setAuthStatus(int code) {
        authStatus = code;
    }
}
