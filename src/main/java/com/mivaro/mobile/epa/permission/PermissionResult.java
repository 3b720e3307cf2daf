package com.mivaro.mobile.epa.permission;

/**
 * How a permission request ended: GRANTED (10010), or REJECTED (10086) once the request's reject
 * policy gives up.
 */
public class PermissionResult {
    public static final int GRANTED = 10010;
    public static final int REJECTED = 10086;

    public final int resultCode;
    public final String permission;

    public PermissionResult(int resultCode, String permission) {
        this.resultCode = resultCode;
        this.permission = permission;
    }

    public boolean isGranted() {
        return resultCode == GRANTED;
    }
}
