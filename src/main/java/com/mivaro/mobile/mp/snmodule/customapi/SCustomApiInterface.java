package com.mivaro.mobile.mp.snmodule.customapi;

import android.app.Activity;

import java.util.HashMap;

/**
 * A host-defined API that a mini-program calls by function name.
 */
public interface SCustomApiInterface {
    void customApi(Activity activity, String funcname, HashMap<String, Object> params, SCustomApiCallback callback);
}
