package com.mivaro.mobile.epa.paypwdmanager.common;

/** The paused step of the password flow, resumed once the host's logon is done. */
public interface PpmItemLogic {
    void onResume();
}
