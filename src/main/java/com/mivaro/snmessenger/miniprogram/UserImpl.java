/*
 * Reports the signed-in user to callers from the app's login state and staff cache, and answers
 * login and token requests with fixed values. getUserInfo reads the current account uid and looks
 * it up in SmallStaffCache; isLogin mirrors the same login flag.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.mobile.mp.snmodule.user.UserInterface;
import com.mivaro.mobile.mp.snmodule.user.callback.GetUserInfoCallback;
import com.mivaro.mobile.mp.snmodule.user.callback.LoginCallback;
import com.mivaro.snmessenger.SnApp;

public class UserImpl implements UserInterface {

    @Override
    public void getUserInfo(GetUserInfoCallback getUserInfoCallback) {

        // When not logged in, the callback is never invoked, so callers get no reply at all.
        if (SnApp.getApplication().isLoginOK()) {
            Bundle userInfo = new Bundle();
            String staffId = LoginAccountManager.getAccount().getUid();
            // A cache miss still reports success, but the bundle then holds only userId.
            SmallStaffBean smallStaff = SmallStaffCache.get(staffId);
            userInfo.putString("userId", staffId);
            if (smallStaff != null) {
                userInfo.putString("userName", smallStaff.getDisplayName());
                // The portrait id itself is stored under the headImageUrl key.
                userInfo.putString("headImageUrl", smallStaff.getPortraitId());
            }
            getUserInfoCallback.onQuerySuccess("userId", userInfo);
        }
    }

    @Override
    public boolean isLogin() {
      if (SnApp.getApplication().isLoginOK()) {
          return true;
      }
        return false;
    }

    @Override
    public void login(Activity activity, LoginCallback loginCallback) {
        loginCallback.invoke(1);
    }

    @Override
    public String getDeviceToken() {
        return "devicetoken";
    }

    @Override
    public String getDfpToken() {
        return "dfptoken";
    }

    @Override
    public String getNewDetect(String s) {
        return "newdetect";
    }
}
