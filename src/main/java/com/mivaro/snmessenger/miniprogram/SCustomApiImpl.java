/*
 * Answers every custom API call the same way, whatever the function name or params: it logs the
 * name, then calls back at once with code 1 and null data.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;

import com.mivaro.imengine.util.LogX;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiCallback;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiInterface;

import java.util.HashMap;

public class SCustomApiImpl implements SCustomApiInterface {
    @Override
    public void customApi(Activity activity, String funcname, HashMap<String, Object> params, SCustomApiCallback snCustomApiCallback) {
        LogX.i("customApi", funcname);
        snCustomApiCallback.invoke(1, null);
    }
}
