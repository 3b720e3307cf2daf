package com.mivaro.epa.sminip.snf.module.interfaces;

import android.content.Context;

/**
 * How a mini-program asks the host whether the user is logged in, and has it log in.
 */
public interface SNFLoginInterface {

    boolean isLogin();

    void login(Context context, SNFLoginCallback loginCallback);

    /**
     * Told the outcome of a login the mini-program asked for (a status code of the host's login).
     */
    interface SNFLoginCallback {
        void onLogin(int status);
    }
}
