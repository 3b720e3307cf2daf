package com.mivaro.mobile.epa.paypwdmanager.common;

import android.app.Activity;

/**
 * How the password flow asks the host app to log the user on when the session has expired.
 */
public class PpmLogonRequest {

    /** Implement the form that suits the host; both are optional. */
    public interface PpmLogonReq {
        default void logonReq(Activity activity, PpmLogonCallBack callBack) {
        }

        default void sendLogonReq(Activity activity, PpmItemLogic logicProvider) {
        }
    }
}
