package com.mivaro.mobile.epa.permission.ui;

import com.mivaro.mobile.epa.permission.PermissionRequest;

/** Explains a refused permission; in settings mode its button leads to the system settings. */
public interface PermissionUi {
    void showRequestPermissionRationale(PermissionRequest request, boolean isSetting);
}
