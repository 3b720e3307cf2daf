package com.mivaro.mobile.mp.snmodule.user;

import android.app.Activity;

import com.mivaro.mobile.mp.snmodule.user.callback.GetUserInfoCallback;
import com.mivaro.mobile.mp.snmodule.user.callback.LoginCallback;

/**
 * The host's account, as a mini-program sees it.
 */
public interface UserInterface {
    void getUserInfo(GetUserInfoCallback callback);

    boolean isLogin();

    void login(Activity activity, LoginCallback callback);

    String getDeviceToken();

    String getDfpToken();

    String getNewDetect(String s);
}
