package com.mivaro.mobile.epa.permission;

/** Told how a permission request ended. */
public interface PermissionCallBack {
    void onPermissionResult(PermissionResult result);
}
