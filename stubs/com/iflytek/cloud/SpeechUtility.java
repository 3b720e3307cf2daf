// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
// It keeps the parameters the app was set up with; the cloud engine itself is not here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(context, params);
        }
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    public String getParameter(String key) {
        return "params".equals(key) ? mParams : null;
    }

    public Context getContext() {
        return mContext;
    }
}
