/*
 * Handles share requests by logging the given string under a fixed tag; neither the success nor
 * the failure callback is called.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.mivaro.imengine.util.LogX;
import com.mivaro.mobile.mp.snmodule.share.ShareInterface;

public class ShareImpl implements ShareInterface {


    @Override
    public void share(Activity activity, String s, Callback successCallback, Callback failureCallback) {
        LogX.i("ShareImpl", s);
    }
}
