package com.mivaro.epa_plugin.minip;

public interface SNFLoginCallback {

    public void onLogin(int i);
}
