package com.mivaro.mobile.paysdk.kernel.system;

import android.app.Activity;

/**
 * What differs between the phone makers' systems: their name, and how to reach the page where the
 * user grants this app its permissions.
 */
public interface AndroidSystem {

    String androidOperateSystemName();

    void jumpToSettings(Activity activity);
}
