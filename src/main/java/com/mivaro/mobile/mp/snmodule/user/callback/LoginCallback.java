package com.mivaro.mobile.mp.snmodule.user.callback;

/**
 * Told how a login that a mini-program asked for ended: 1 logged in, anything else not.
 */
public interface LoginCallback {
    void invoke(int result);
}
