package com.mivaro.mobile.mp.snmodule.share;

import android.app.Activity;
import com.facebook.react.bridge.Callback;

public interface ShareInterface {

    public void share(Activity activity, String config, Callback success, Callback failure);
}
