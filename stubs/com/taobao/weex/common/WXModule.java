// Stand-in for the Weex SDK's module base class (com.taobao.weex), which no registry serves here.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    protected WXSDKInstance mWXSDKInstance;

    public void setWXSDKInstance(WXSDKInstance instance) {
        mWXSDKInstance = instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
