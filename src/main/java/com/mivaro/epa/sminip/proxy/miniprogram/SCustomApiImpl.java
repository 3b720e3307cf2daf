package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.epa.sminip.snf.module.utils.LogUtils;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiCallback;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiInterface;

import java.util.HashMap;

/**
 * The wallet's host-defined APIs for mini-programs. It defines none: every call is answered as
 * failed (code 2), naming the function that is not offered.
 */
public class SCustomApiImpl implements SCustomApiInterface {

    @Override
    public void customApi(Activity activity, String funcname, HashMap<String, Object> params, SCustomApiCallback callback) {
        LogUtils.d("customApi not offered: " + funcname);
        if (callback != null) {
            Bundle data = new Bundle();
            data.putString("errMsg", funcname + ": not supported");
            callback.invoke(2, data);
        }
    }
}
