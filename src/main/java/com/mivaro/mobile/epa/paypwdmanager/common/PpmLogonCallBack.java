package com.mivaro.mobile.epa.paypwdmanager.common;

/** Told whether the host's logon, asked for by the password flow, succeeded. */
public interface PpmLogonCallBack {
    void onLogonResult(boolean success);
}
