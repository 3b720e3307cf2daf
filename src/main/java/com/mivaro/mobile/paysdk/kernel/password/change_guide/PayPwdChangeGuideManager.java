/*
 * Lazily created process-wide singleton that launches the password-change guide and delivers its
 * outcome. routeToPwdChangeGuide stores the listener and starts the activity with the caller's
 * bundle. finish clears the SDK back stack and then notifies the stored listener, if there is one.
 */
package com.mivaro.mobile.paysdk.kernel.password.change_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.SDKBackStackManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

public class PayPwdChangeGuideManager {

    public static PayPwdChangeGuideManager instance;

    public PayPwdChangeGuideListener listener;

    public static synchronized PayPwdChangeGuideManager getInstance() {
        if (instance == null) {
            instance = new PayPwdChangeGuideManager();
        }
        return instance;
    }

    /**
     * 最终回调，所有逻辑执行结束
     */
    public void finish(KernelConfig.SDKResult result) {
        // 最终从返回栈清空
        SDKBackStackManager.getInstance().clearStack();
        // The listener is not cleared after use, so a later finish call notifies it again.
        if (listener != null) {
            listener.onOnPwdChangeCallBack(result);
        }
    }

    // 发起修改密码引导
    public void routeToPwdChangeGuide(Activity activity, Bundle bundle, PayPwdChangeGuideListener listener) {
        // Only one listener is kept, so a second route call replaces the first caller's listener.
        this.listener = listener;
        Intent intent = new Intent(activity, PayPwdChangeGuideActivity.class);
        // The bundle becomes the activity's extras, where the fragment later reads
        // operationTokenNo.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public interface PayPwdChangeGuideListener {
        void onOnPwdChangeCallBack(KernelConfig.SDKResult result);
    }
}
