package com.mivaro.mobile.epa.permission;

import android.app.Activity;

/**
 * Runs permission requests: grants at once what is already granted, otherwise asks the system and
 * hands a refusal to the request's reject policy.
 */
public interface PermissionService {
    void executePermissionRequest(PermissionRequest request);

    void executeSystemPermissionRequest(PermissionRequest request);

    void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void jumpSystemSettings(PermissionRequest request);
}
