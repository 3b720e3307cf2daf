package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.VolleyError;

/**
 * The reply said the session is no longer logged on: the caller has to log on again before
 * retrying.
 */
public class NeedLogonError extends VolleyError {

    public NeedLogonError() {
        super("need logon");
    }

    public NeedLogonError(String message) {
        super(message);
    }
}
