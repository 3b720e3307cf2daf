package com.mivaro.epa.sminip.snf.module.interfaces;

import android.app.Activity;
import com.facebook.react.bridge.Callback;

public interface SNFNavigatorInterface {

    public void navigateTo(Activity activity,String url,Callback callback);
}
