package com.mivaro.mobile.epa.permission.system;

import android.content.Context;
import android.content.Intent;

/** The device maker's system, which decides where permissions are switched on. */
public interface AndroidSystem {
    String androidOperateSystemName();

    Intent getPermissionSettingIntent(Context context);
}
