package com.mivaro.mobile.mp.snmodule.user;

import android.app.Activity;
import android.os.Bundle;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.snmodule.user.callback.GetUserInfoCallback;
import com.mivaro.mobile.mp.snmodule.user.callback.LoginCallback;

/**
 * The host's account for a mini-program: user info, login state and login.
 */
public class UserModule extends SBaseModule {

    public UserModule(ReactApplicationContext reactContext, UserInterface userInterface) {
        super(reactContext);
        this.userInterface = userInterface;
    }

    @Override
    public String getName() {
        return "SUserModule";
    }

    private final UserInterface userInterface;

    @ReactMethod
    public void getUserInfo(final Callback success, final Callback fail) {
        if (userInterface == null || !userInterface.isLogin()) {
            fail.invoke("getUserInfo:fail not login");
            return;
        }
        userInterface.getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onQuerySuccess(String idKey, Bundle userInfo) {
                UserInfoProvider.setUserId(userInfo.getString(idKey));
                success.invoke(Arguments.fromBundle(userInfo));
            }
        });
    }

    @ReactMethod
    public void isLogin(Callback callback) {
        callback.invoke(userInterface != null && userInterface.isLogin());
    }

    @ReactMethod
    public void login(final Callback success, final Callback fail) {
        Activity activity = getCurrentActivity();
        if (userInterface == null || activity == null) {
            fail.invoke("login:fail");
            return;
        }
        userInterface.login(activity, new LoginCallback() {
            @Override
            public void invoke(int result) {
                if (result == 1) {
                    success.invoke("login:ok");
                } else {
                    fail.invoke("login:fail");
                }
            }
        });
    }

    @ReactMethod
    public void getDeviceToken(Callback callback) {
        callback.invoke(userInterface == null ? null : userInterface.getDeviceToken());
    }
}
