// Stand-in for the Weex SDK's page instance (com.taobao.weex), which no registry serves here.
// It holds the context that a page renders into and the id that the page is known by.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private static int sNextId = 1;

    private final Context mContext;
    private final String mInstanceId;

    public WXSDKInstance(Context context) {
        mContext = context;
        synchronized (WXSDKInstance.class) {
            mInstanceId = String.valueOf(sNextId++);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
