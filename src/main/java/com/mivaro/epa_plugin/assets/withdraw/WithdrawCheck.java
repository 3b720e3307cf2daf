package com.mivaro.epa_plugin.assets.withdraw;

import android.app.Activity;

import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.quickpay.EfwAuthLauncher;
import com.mivaro.epa_plugin.utils.UserInfoUtils;

/**
 * Checks before a withdrawal that the user is real-name verified: "1" when already verified, "0"
 * when verification was just completed through the real-name page, "" when it was not completed
 * (the caller then opens nothing).
 */
public class WithdrawCheck {

    public void check(final ResponseCallback<String> callback, Activity activity) {
        if (UserInfoUtils.isSimpleAuthed()) {
            callback.onResult("1");
            return;
        }
        EfwAuthLauncher.startAuth(activity, "", new EfwAuthLauncher.AuthResultCallback() {
            @Override
            public void onAuthResult(boolean success, String message) {
                callback.onResult(success ? "0" : "");
            }
        });
    }
}
