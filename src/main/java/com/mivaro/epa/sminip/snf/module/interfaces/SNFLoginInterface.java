package com.mivaro.epa.sminip.snf.module.interfaces;

import android.content.Context;
import com.mivaro.epa_plugin.minip.SNFLoginCallback;

public interface SNFLoginInterface {

    public boolean isLogin();

    public void login(Context context, SNFLoginCallback loginCallback);
}
