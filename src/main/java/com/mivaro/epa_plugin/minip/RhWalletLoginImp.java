/*
 * Adapts the mini-program login interface to LoginController: the login state is read from its
 * static loggedIn flag, and login requests go to its trust-login flow, with the callback when one
 * is given and without it otherwise.
 */
package com.mivaro.epa_plugin.minip;

import android.content.Context;

import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface;
import com.mivaro.epa_plugin.login.LoginController;

public class RhWalletLoginImp implements SNFLoginInterface {
    @Override
    public boolean isLogin() {
        return LoginController.loggedIn;
    }

    @Override
    public void login(Context context, final SNFLoginCallback loginCallback) {
        if(loginCallback != null){
            LoginController.getInstance().toTrustLoginWithCallback(context, loginCallback);
        }else{
            LoginController.getInstance().toTrustLogin(context);
        }
    }
}
