package com.mivaro.epa.sminip.snf.module.interfaces;

import com.facebook.react.bridge.Callback;
import android.content.Context;

public interface SNFSwitchInterface {

    public void getSwitchInfo(Context context, Callback onSuccess, Callback onFail);
}
