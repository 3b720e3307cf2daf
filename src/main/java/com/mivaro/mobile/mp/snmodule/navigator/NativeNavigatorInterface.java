package com.mivaro.mobile.mp.snmodule.navigator;

import android.app.Activity;
import com.facebook.react.bridge.Callback;

public interface NativeNavigatorInterface {

    public void navigateTo(Activity activity,String url,Callback success,Callback fail);
}
